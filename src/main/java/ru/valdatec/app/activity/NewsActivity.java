package ru.valdatec.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.SimpleTimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.valdatec.app.R;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.server.ValdatecRestServer;
import ru.valdatec.app.utils.ValdatecUrls;
import ru.valdatec.app.utils.ValdatecUtils;

/**
 * One news or action item, chosen by the "id" extra. The "url" extra tells which of the two it is.
 */
public class NewsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Intent intent = getIntent();
        getSupportActionBar().setTitle(intent.getStringExtra("title"));
        String id = intent.getStringExtra("id");
        final boolean isNews = intent.getStringExtra("url").endsWith(ValdatecUrls.URL_NEWS_NEW);

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                JsonObject item = result.get("error") == null ? result.get(isNews ? "news" : "actions").getAsJsonArray().get(0).getAsJsonObject() : null;
                if (item == null) {
                    showAlert(ValdatecUtils.showError(result));
                    return;
                }
                ((TextView) findViewById(R.id.desc_lbl)).setText(item.get("name").getAsString());
                ((TextView) findViewById(R.id.text_lbl)).setText(item.get("text").getAsString());
                // Shown as NewsAdapter shows it, in the device's zone: "2015-03-01T10:20:00Z" becomes
                // "2015-03-01 13:20" at UTC+3.
                SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                in.setTimeZone(new SimpleTimeZone(0, "UTC"));
                SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                out.setTimeZone(SimpleTimeZone.getDefault());
                try {
                    ((TextView) findViewById(R.id.date_lbl)).setText(out.format(in.parse(item.get("date").getAsString())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String img = item.get("img").isJsonNull() ? "" : item.get("img").getAsString();
                if (ArSettings.loadImages && img.length() > 0) {
                    Ion.with((ImageView) findViewById(R.id.image))
                            .placeholder(R.drawable.ic_launcher)
                            .load(ValdatecUrls.HOST + img.replaceAll(" ", "%20"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showAlert(error.getLocalizedMessage());
            }
        };
        if (isNews)
            ValdatecRestServer.getValdatecSevice().current_news(id, callback);
        else
            ValdatecRestServer.getValdatecSevice().current_action(id, callback);
    }

    private void showAlert(String message) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Ошибка");
        alert.setMessage(message);
        alert.show();
    }
}

/*
 * Info menu screen of five buttons. Four of them open SimpleFragmentActivity with a title resource
 * id and the int code of an InfoFragment kind: ABOUT, ABOUT_COMPANY, FAQ or DOCS. The fifth
 * prepares a feedback email and lets the user pick the app through the system chooser.
 */
package ru.valdatec.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ru.valdatec.app.R;

public class InfoButtonsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_buttons);




        getSupportActionBar().setTitle(R.string.action_info);

        Button btn = (Button) findViewById(R.id.about);
        // Final so the anonymous listeners can use it as the context for their intents and the
        // toast.
        final Context activity = this;

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("title", R.string.about_info);
                // Same extras rule as DopButtonsActivity: title is an int resource id and type is
                // the toInt code.
                intent.putExtra("type", SimpleFragmentActivity.InfoFragment.INFO_FRAGMENT_ABOUT.toInt());

                startActivity(intent);
            }
        });

        Button btn1 = (Button) findViewById(R.id.about_company);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("title", R.string.about_company);
                intent.putExtra("type", SimpleFragmentActivity.InfoFragment.INFO_FRAGMENT_ABOUT_COMPANY.toInt());

                startActivity(intent);
            }
        });


        Button btn2 = (Button) findViewById(R.id.faq);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("title", R.string.about_faq);
                intent.putExtra("type", SimpleFragmentActivity.InfoFragment.INFO_FRAGMENT_FAQ.toInt());

                startActivity(intent);
            }
        });

        Button btn3 = (Button) findViewById(R.id.docs);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("title", R.string.title_docs);
                intent.putExtra("type", SimpleFragmentActivity.InfoFragment.INFO_FRAGMENT_DOCS.toInt());

                startActivity(intent);
            }
        });


        Button btn4 = (Button) findViewById(R.id.review);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with type message/rfc822 asks for apps that handle email messages.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                // EXTRA_EMAIL takes an array of recipients, here holding one address.
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@company.example"});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Отзыв");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Отзыв");

                try {
                    // The chooser lets the user pick the mail app each time instead of using a
                    // default.
                    startActivity(Intent.createChooser(intent, "Отправить email..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, "Клиент email не установлен", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Nothing is inflated here, but returning true still allows the menu to be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_add) {
            // action_settings_add is consumed with no action; other ids go to the default handler.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

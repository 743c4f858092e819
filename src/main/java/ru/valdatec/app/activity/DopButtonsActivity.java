/*
 * Menu screen of five buttons. Four of them open SimpleFragmentActivity and pass a title and a
 * fragment kind in the intent, for news, actions, FAQ and documents. The fifth opens
 * SettingsActivity. The options menu is switched off.
 */
package ru.valdatec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import ru.valdatec.app.R;

public class DopButtonsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dop_buttons);

        getSupportActionBar().setTitle(R.string.action_dop);

        Button btn = (Button) findViewById(R.id.news);
        // Kept as a final local so the anonymous listeners can use the activity as the intent
        // context; inside them, this would be the listener.
        final android.content.Context activity = this;

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SimpleFragmentActivity.class);
                // The title extra is the string resource id, an int, not the text, so the
                // receiving screen has to read it as an int.
                intent.putExtra("title", R.string.news);
                // The fragment kind travels as the int from toInt, not as the enum itself.
                intent.putExtra("type", SimpleFragmentActivity.InfoFragment.INFO_FRAGMENT_NEWS.toInt());

                startActivity(intent);
            }
        });

        Button btn1 = (Button) findViewById(R.id.actions);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SimpleFragmentActivity.class);
                intent.putExtra("title", R.string.actions);
                intent.putExtra("type", SimpleFragmentActivity.InfoFragment.INFO_FRAGMENT_ACTIONS.toInt());

                startActivity(intent);
            }
        });

        // FAQ and documents send the same title and type pairs as the matching buttons in
        // InfoButtonsActivity.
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

        Button btn4 = (Button) findViewById(R.id.settings);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens its own activity with no extras.
                Intent intent = new Intent(activity, SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false means no options menu is shown on this screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_add) {
            // action_settings_add is consumed without doing anything; other ids go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

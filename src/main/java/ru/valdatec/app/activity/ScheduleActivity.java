/*
 * Hosts the schedule screen for a single object by placing a schedule fragment in the container,
 * built from the "ObjectID" string taken from the launching intent. The activity also serves as
 * the fragment's button listener, but each callback only writes a verbose log line.
 */
package ru.valdatec.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import ru.valdatec.app.R;
import ru.valdatec.app.fragments.ManageButtonsListener;
import ru.valdatec.app.fragments.SheduleFragment;
import ru.valdatec.app.models.ArObjectsList;

public class ScheduleActivity  extends ActionBarActivity implements ManageButtonsListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a duplicate in the
        // container.
        if (savedInstanceState == null) {
            // If the intent has no "ObjectID" extra, this is null and is passed to the fragment
            // unchanged.
            String ObjectID = getIntent().getStringExtra("ObjectID");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SheduleFragment.newInstance(this,ObjectID))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated but not displayed.
        getMenuInflater().inflate(R.menu.schedule, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_add) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * None of the listener callbacks below uses the item; each one only logs its own name under
     * the same tag.
     */
    @Override
    public void onSosClick(ArObjectsList.ArObjectItem item) {
        Log.v("ManageActivity", "onSosClick");
    }

    @Override
    public void onServiceClick(ArObjectsList.ArObjectItem item) {
        Log.v("ManageActivity", "onServiceClick");
    }

    @Override
    public void onScheduelClick(ArObjectsList.ArObjectItem item) {
        Log.v("ManageActivity", "onScheduelClick");
    }
}

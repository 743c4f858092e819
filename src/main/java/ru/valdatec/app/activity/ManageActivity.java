package ru.valdatec.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import ru.valdatec.app.R;
import ru.valdatec.app.fragments.ManageButtonsAutoFragment;
import ru.valdatec.app.fragments.ManageButtonsAutoFragment2;
import ru.valdatec.app.fragments.ManageButtonsDomFragment;
import ru.valdatec.app.fragments.ManageButtonsListener;
import ru.valdatec.app.models.ArObjectsList;
import ru.valdatec.app.models.ArSettings;

/**
 * Manages one object, chosen by the "objectIndex" extra: a vehicle gets the server's command
 * buttons, or in demo mode the fixed vehicle buttons; any other object the SOS and service calls.
 */
public class ManageActivity extends ActionBarActivity implements ManageButtonsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        getSupportActionBar().setTitle("Управление");

        if (savedInstanceState == null) {
            ArObjectsList.ArObjectItem item = ArSettings.reg_objects.ITEMS.get(getIntent().getIntExtra("objectIndex", 0));
            Fragment fragment = item.type == ArObjectsList.ArObjectType.OBJECT_TYPE_AUTO
                    ? (ArSettings.isDemoMode ? ManageButtonsAutoFragment.newInstance(item) : ManageButtonsAutoFragment2.newInstance(item))
                    : ManageButtonsDomFragment.newInstance(item);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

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

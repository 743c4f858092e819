package ru.valdatec.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import ru.valdatec.app.R;
import ru.valdatec.app.fragments.SettingsFragment;
import ru.valdatec.app.models.SettingsList;

/**
 * The settings list; each toggle saves itself through SettingsAdapter.
 */
public class SettingsActivity extends ActionBarActivity implements SettingsFragment.OnSettingsInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        getSupportActionBar().setTitle("Настройки");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SettingsFragment.newInstance(this))
                    .commit();
        }
    }

    @Override
    public void settingsSelect(SettingsList.SettingsItem item) {
        Log.v("SettingsActivity", "settingsSelect " + item.code);
    }
}

package ru.valdatec.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.valdatec.app.activity.DopButtonsActivity;
import ru.valdatec.app.activity.InfoButtonsActivity;
import ru.valdatec.app.activity.SettingsActivity;
import ru.valdatec.app.activity.SimpleFragmentActivity;
import ru.valdatec.app.fragments.AboutCompanyFragment;
import ru.valdatec.app.fragments.AboutFragment;
import ru.valdatec.app.fragments.SimpleWebFragment;
import ru.valdatec.app.models.ArSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsToggleIsSavedAndReadBack() {
        DopButtonsActivity dop = Robolectric.setupActivity(DopButtonsActivity.class);
        dop.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(dop).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        ((ToggleButton) list.getChildAt(2).findViewById(R.id.toggle)).performClick();
        assertTrue(ArSettings.rememberUser);
        SharedPreferences prefs = settings.getSharedPreferences(ArSettings.PREFS_NAME, 0);
        assertTrue(prefs.getBoolean("rememberUser", false));

        ArSettings.rememberUser = false;
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        ListView list2 = (ListView) again.findViewById(android.R.id.list);
        shadowOf(list2).populateItems();
        assertTrue(((ToggleButton) list2.getChildAt(2).findViewById(R.id.toggle)).isChecked());
        assertTrue(ArSettings.rememberUser);
    }
}

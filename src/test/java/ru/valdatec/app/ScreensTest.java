/*
 * Tests screens that work without server data: settings, information buttons, the user agreement
 * and the PIN lock. Each test builds an activity with Robolectric, presses its views, and then
 * builds the next screen from the intent the activity started. The assertions check the ArSettings
 * statics and the shared preferences that those screens write. pinScreen and typePin are shared
 * with GatesTest, which drives the same PIN screen from MainActivity.
 */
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
import ru.valdatec.app.activity.UserAgrement;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.utils.PinScreenActivity;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.orangegangsters.lollipin.lib.encryption.Encryptor;
import com.github.orangegangsters.lollipin.lib.enums.Algorithm;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    @Test
    public void settingsToggleIsSavedAndReadBack() {
        // The settings screen is reached the way a user reaches it, through the settings button on
        // DopButtonsActivity.
        DopButtonsActivity dop = Robolectric.setupActivity(DopButtonsActivity.class);
        dop.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(dop).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Lays out the list's rows so that getChildAt returns real row views.
        shadowOf(list).populateItems();
        ((ToggleButton) list.getChildAt(2).findViewById(R.id.toggle)).performClick();
        // Row 2's toggle controls rememberUser; the click updates the static at once and writes
        // the preference.
        assertTrue(ArSettings.rememberUser);
        SharedPreferences prefs = settings.getSharedPreferences(ArSettings.PREFS_NAME, 0);
        assertTrue(prefs.getBoolean("rememberUser", false));

        // A redrawn row keeps the new value; a row recycled for another setting saves that one
        View row = list.getAdapter().getView(2, list.getChildAt(2), list);
        assertTrue(((ToggleButton) row.findViewById(R.id.toggle)).isChecked());
        // Hands the row view of position 2 back to the adapter for position 1, which holds
        // loadImages, just as a ListView recycles a row that has scrolled away.
        row = list.getAdapter().getView(1, row, list);
        ((ToggleButton) row.findViewById(R.id.toggle)).performClick();
        // The recycled toggle saves the setting of its new position, and the old setting keeps the
        // value it already had.
        assertTrue(prefs.getBoolean("loadImages", false));
        assertTrue(prefs.getBoolean("rememberUser", false));

        // Clearing the static means the checks below can only pass if the recreated screen reads
        // the value back from the preferences.
        ArSettings.rememberUser = false;
        // Recreated by the system, as on a rotation, the screen still lists the settings
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        // The recreated screen gets its own list, which needs populating again before rows exist.
        ListView list2 = (ListView) again.findViewById(android.R.id.list);
        shadowOf(list2).populateItems();
        assertTrue(((ToggleButton) list2.getChildAt(2).findViewById(R.id.toggle)).isChecked());
        assertTrue(ArSettings.rememberUser);
    }

    @Test
    public void informationButtonsOpenTheirScreens() {
        InfoButtonsActivity info = Robolectric.setupActivity(InfoButtonsActivity.class);
        // The three arrays are parallel: for each index i, the button, the fragment it should show
        // and the title it should set.
        int[] buttons = {R.id.about, R.id.about_company, R.id.faq};
        Class<?>[] fragments = {AboutFragment.class, AboutCompanyFragment.class, SimpleWebFragment.class};
        String[] titles = {"О приложении", "О компании", "Руководство пользователя"};
        for (int i = 0; i < buttons.length; i++) {
            info.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(info).getNextStartedActivity();
            SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class, next).setup().get();
            // SimpleFragmentActivity decides from the intent which fragment goes into its
            // container.
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(fragments[i], shown.getClass());
            assertEquals(titles[i], screen.getSupportActionBar().getTitle());
        }
        info.findViewById(R.id.review).performClick();
        // The review button starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent feedback = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@company.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void agreementAcceptStoresFlagAndDeclineStoresNothing() {
        UserAgrement declined = Robolectric.setupActivity(UserAgrement.class);
        declined.findViewById(R.id.btnNo).performClick();
        // Declining returns RESULT_CANCELED and leaves the preference key absent, so the agreement
        // comes back on the next start.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());
        assertTrue(declined.isFinishing());
        assertFalse(declined.getSharedPreferences(ArSettings.PREFS_NAME, 0).contains("isFirstEnter"));

        UserAgrement accepted = Robolectric.setupActivity(UserAgrement.class);
        // The whole page is loaded, '#' of its CSS colours included
        String page = shadowOf((android.webkit.WebView) accepted.findViewById(R.id.webViewUsrAgreem)).getLastLoadDataWithBaseURL().data;
        // Checking for '#' and for the closing tag shows that the page text is neither cut at the
        // first '#' nor cut short.
        assertTrue(page.contains("#") && page.endsWith("</html>\n"));
        accepted.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());
        assertTrue(accepted.isFinishing());
        // The default of true means this check passes only when false was really stored.
        assertFalse(accepted.getSharedPreferences(ArSettings.PREFS_NAME, 0).getBoolean("isFirstEnter", true));
    }

    @Test
    public void pinIsSetThenThreeWrongPinsTurnTheLockOff() {
        // In ENABLE_PINLOCK mode, the first entry picks the PIN and the second confirms it; a
        // match then finishes the screen.
        PinScreenActivity set = pinScreen(AppLock.ENABLE_PINLOCK);
        typePin(set, "12345");
        typePin(set, "12345");
        assertTrue(set.isFinishing());
        // Only the PIN's hash is kept
        assertEquals(Encryptor.getSHA("12345", Algorithm.SHA256), set.getSharedPreferences(ArSettings.PREFS_NAME, 0).getString("pinCode", ""));

        // usedPin is set by hand here because the unlock screen behaves as a lock only while a PIN
        // is in use.
        ArSettings.usedPin = ArSettings.UsingPin.USED;
        PinScreenActivity unlock = pinScreen(AppLock.UNLOCK_PIN);
        typePin(unlock, "11111");
        typePin(unlock, "22222");
        // Two wrong PINs leave the lock open; the third in a row closes it.
        assertFalse(unlock.isFinishing());
        typePin(unlock, "33333");
        assertTrue(unlock.isFinishing());
        // After three failures the lock is turned off in memory and in the preferences; the
        // default of -1 shows that 0 was really written.
        assertEquals(ArSettings.UsingPin.NONE, ArSettings.usedPin);
        assertEquals(0, unlock.getSharedPreferences(ArSettings.PREFS_NAME, 0).getInt("usedPin", -1));
    }

    /**
     * The lollipin mode is passed through AppLock.EXTRA_TYPE, just as the app passes it.
     */
    static PinScreenActivity pinScreen(int type) {
        Intent intent = new Intent().putExtra(AppLock.EXTRA_TYPE, type);
        return Robolectric.buildActivity(PinScreenActivity.class, intent).setup().get();
    }

    /** Presses the keys of lollipin's keyboard as a finger would. */
    static void typePin(Activity pinScreen, String pin) {
        for (char digit : pin.toCharArray()) {
            // Each key is found by its lollipin resource name: digit '7' becomes
            // "pin_code_button_7".
            int id = pinScreen.getResources().getIdentifier("pin_code_button_" + digit, "id", pinScreen.getPackageName());
            View key = pinScreen.findViewById(id);
            long now = SystemClock.uptimeMillis();
            // A down event followed by an up event 50 ms later, at (5, 5) inside the key, goes
            // through the keyboard's touch handling.
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // Letting the looper run after each key makes lollipin finish handling one digit
            // before the next one arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

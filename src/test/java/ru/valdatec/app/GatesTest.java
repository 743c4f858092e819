/*
 * Checks the two gates in front of the login screen: the user agreement on a first start, and the
 * PIN lock offered after the first login. Robolectric records the screens an activity starts but
 * never runs them, so answer builds the started screen itself, presses one of its buttons and
 * feeds the resulting code back to main, which is how MainActivity learns the outcome. Preferences
 * written by one activity stay in place for the later starts in the same test. That is why the
 * second and third starts see what the first one stored. The PIN helpers come from ScreensTest and
 * the logged-in start comes from StartTest.
 */
package ru.valdatec.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.valdatec.app.activity.MainActivity;
import ru.valdatec.app.activity.UserAgrement;
import ru.valdatec.app.fragments.EnterFragment;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.app.utils.PinScreenActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatesTest extends AppTestSupport {

    /**
     * Builds MainActivity without the launcher intent and without storing the accepted agreement,
     * unlike launch(), so the agreement is shown whenever no earlier step in the test has accepted
     * it.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The login screen counts as shown only when the container holds an EnterFragment; while a
     * gate is still open, another fragment or none is there.
     */
    static boolean showsLogin(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EnterFragment;
    }

    /** Runs the screen that main started and hands its result back to main. */
    static void answer(MainActivity main, Class<? extends Activity> screen, int button) {
        // getNextStartedActivity removes the intent it returns, so each call answers the next
        // screen main started; the class check makes the test fail when main started something
        // else.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        shown.findViewById(button).performClick();
        // The result code is whatever the pressed button's handler set on the shown screen; no
        // data intent is passed back.
        shadowOf(main).receiveResult(started, shadowOf(shown).getResultCode(), null);
        // Runs main's queued work so that the fragment change caused by the result has happened
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void agreementShowsUntilAcceptedAndDecliningLeaves() {
        // A fresh start without the stored flag must not show the login; declining in the
        // agreement then finishes main itself.
        MainActivity first = start();
        assertFalse(showsLogin(first));
        answer(first, UserAgrement.class, R.id.btnNo);
        assertTrue(first.isFinishing());

        MainActivity second = start();
        // Accepting stores the flag and returns RESULT_OK, after which main moves on to the login
        // screen.
        answer(second, UserAgrement.class, R.id.btnYes);
        assertTrue(showsLogin(second));

        MainActivity third = start();
        // With the flag stored, the third start opens no agreement screen at all.
        assertNull(shadowOf(third).getNextStartedActivity());
        assertTrue(showsLogin(third));
    }

    /**
     * The offer dialog is recognised only by this message text.
     */
    static final String OFFER = "Защитить приложение пин-кодом?";

    /**
     * Scans every dialog shown during the test, not only the newest, so a second offer would raise
     * the count; dialogs without a message are skipped.
     */
    static List<AlertDialog> offers() {
        List<AlertDialog> offers = new ArrayList<AlertDialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null
                    && OFFER.equals(shadowOf((AlertDialog) dialog).getMessage().toString()))
                offers.add((AlertDialog) dialog);
        return offers;
    }

    static void pinOffer(boolean yes) {
        // Exactly one offer must appear within the timeout, so a duplicated offer makes the wait
        // fail.
        waitFor(() -> offers().size() == 1);
        AlertDialog offer = offers().get(0);
        offer.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pinOfferedAfterTheFirstLoginYesSetsOneAndANewStartAsksForIt() {
        MainActivity main = StartTest.loggedIn();
        pinOffer(true);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Answering yes starts lollipin's screen in the mode that sets a new PIN.
        assertEquals(AppLock.ENABLE_PINLOCK, started.getIntExtra(AppLock.EXTRA_TYPE, -1));
        PinScreenActivity set = Robolectric.buildActivity(PinScreenActivity.class, started).setup().get();
        // The PIN is typed twice: once to enter it and once to confirm it.
        ScreensTest.typePin(set, "24680");
        ScreensTest.typePin(set, "24680");
        shadowOf(main).receiveResult(started, shadowOf(set).getResultCode(), null);
        // Only after main receives the result does the stored usedPin become USED.
        assertEquals(ArSettings.UsingPin.USED.getValue(), main.getSharedPreferences(ArSettings.PREFS_NAME, 0).getInt("usedPin", 0));

        final MainActivity again = launch();
        assertFalse(showsLogin(again));
        // With a PIN in use, a new launch opens the unlock screen before any login.
        Intent unlock = shadowOf(again).getNextStartedActivity();
        assertEquals(AppLock.UNLOCK_PIN, unlock.getIntExtra(AppLock.EXTRA_TYPE, -1));
        PinScreenActivity lock = Robolectric.buildActivity(PinScreenActivity.class, unlock).setup().get();
        ScreensTest.typePin(lock, "24680");
        // The correct PIN closes the lock screen, and its result lets main show the login.
        assertTrue(lock.isFinishing());
        shadowOf(again).receiveResult(unlock, shadowOf(lock).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(showsLogin(again));

        // "Выйти" on the lock leaves the app
        MainActivity leaving = launch();
        Intent unlockAgain = shadowOf(leaving).getNextStartedActivity();
        PinScreenActivity exit = Robolectric.buildActivity(PinScreenActivity.class, unlockAgain).setup().get();
        // The id is looked up by its lollipin resource name at run time; the app puts "Выйти" on
        // what is lollipin's forgot-PIN link.
        TextView forgot = (TextView) exit.findViewById(exit.getResources().getIdentifier("pin_code_forgot_textview", "id", exit.getPackageName()));
        assertEquals("Выйти", forgot.getText().toString());
        forgot.performClick();
        shadowOf(leaving).receiveResult(unlockAgain, shadowOf(exit).getResultCode(), null);
        // The result of that link finishes main, so the app closes.
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void pinOfferAnsweredNoIsNotAskedAgain() {
        MainActivity main = StartTest.loggedIn();
        pinOffer(false);
        // Answering no starts no PIN screen and stores NEVER.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(ArSettings.UsingPin.NEVER.getValue(), main.getSharedPreferences(ArSettings.PREFS_NAME, 0).getInt("usedPin", 0));

        StartTest.loggedIn();
        // The list still holds only the offer from the first login, which shows that the second
        // login offered nothing.
        assertEquals(1, offers().size());
    }
}

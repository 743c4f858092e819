package ru.valdatec.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.github.orangegangsters.lollipin.lib.managers.AppLockImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import ru.valdatec.app.activity.MainActivity;
import ru.valdatec.app.models.ArSettings;
import ru.valdatec.standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server for the app, clears the app's shared settings, and drives the app as
 * a user would.
 */
public abstract class AppTestSupport {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
        // Robolectric makes a new application for each test but keeps the libraries' statics:
        // lollipin's lock is registered again for this test's application.
        Field lock = AppLockImpl.class.getDeclaredField("mInstance");
        lock.setAccessible(true);
        lock.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        ArSettings.login_key = null;
        ArSettings.reg_objects = null;
        ArSettings.isDemoMode = true;
        ArSettings.loadImages = false;
        ArSettings.usedPin = ArSettings.UsingPin.NONE;
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Waits for an alert and gives its message. */
    public static String alertMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    /** The message of the newest alert, or null. */
    public static String latestAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || shadowOf(alert).getMessage() == null ? null : shadowOf(alert).getMessage().toString();
    }

    /** Touches a view as a finger would: down, then up. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Starts the activity and turns it, as on a rotation, before the server answers it. */
    public <T extends android.app.Activity> T turnedWhileLoading(Class<T> type, Intent intent) {
        synchronized (server) {
            return Robolectric.buildActivity(type, intent).setup().recreate().get();
        }
    }

    /** Starts the app from its launcher intent, past the user agreement already accepted. */
    public static MainActivity launch() {
        return launchController().get();
    }

    public static ActivityController<MainActivity> launchController() {
        RuntimeEnvironment.getApplication().getSharedPreferences(ArSettings.PREFS_NAME, 0).edit()
                .putBoolean("isFirstEnter", false).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.getComponentName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Types the login and password as a user would and presses "Войти". */
    public static void logIn(MainActivity main, String login, String password) {
        EditText loginField = (EditText) main.findViewById(R.id.editText);
        EditText passwordField = (EditText) main.findViewById(R.id.editText2);
        loginField.requestFocus();
        loginField.setText(login);
        passwordField.requestFocus();
        passwordField.setText(password);
        main.findViewById(R.id.enter_buttons).findViewById(R.id.right_btn).performClick();
    }
}

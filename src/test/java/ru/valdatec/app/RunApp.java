package ru.valdatec.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ru.valdatec.standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, with Robolectric as its host: the stand-in server, then the
 * manifest's launcher activity through the MAIN/LAUNCHER intent, then whatever screen that brings
 * to the front; prints what that first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StandInServer server = StandInServer.startForApp();
        System.out.println("Stand-in server on port " + server.port());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(launcher.activityInfo.getComponentName());
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), intent).setup().get();
        // The host opens the screens that the app starts
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; )
            screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println((view instanceof Button ? "  [" + ((TextView) view).getText() + "]" : "  " + ((TextView) view).getText()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}

/*
 * Turns on the lollipin library's app lock when the application starts, with PinScreenActivity as
 * the screen that asks for the PIN.
 */
package ru.valdatec.app;

import android.app.Application;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import ru.valdatec.app.utils.PinScreenActivity;

public class ValdatecApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LockManager<PinScreenActivity> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, PinScreenActivity.class);


    }

}

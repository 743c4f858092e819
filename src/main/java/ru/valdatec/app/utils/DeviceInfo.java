package ru.valdatec.app.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's identifiers that are sent with every command. Where the platform refuses one, an
 * empty string is sent instead.
 */
public class DeviceInfo {

    public static String imei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String serialNumber() {
        return Build.SERIAL != null ? Build.SERIAL : "";
    }

    public static String model() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String os() {
        return "Android " + Build.VERSION.RELEASE;
    }
}

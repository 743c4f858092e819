/*
 * Keeps application-wide settings in static fields, so every ArSettings instance and every caller
 * reads and writes the same values. UsingPin maps a PIN mode to a stored integer and back. The
 * static fields start in demo mode with no PIN mode chosen and an empty pinCode.
 */
package ru.valdatec.app.models;

import java.util.ArrayList;

public class ArSettings {

    public enum UsingPin{
        NONE(0),
        NEVER( 10),
        USED( 20),
        FIRST(30);
        private final int value;
        UsingPin(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        /**
         * Reverse of getValue. Any value other than 0, 10, 20 or 30 maps to NONE, so an
         * unrecognised stored number behaves like no PIN choice.
         */
        public static UsingPin fromInt(int srcVal) {
            switch (srcVal) {
                case 0:
                    return NONE;
                case 10:
                    return NEVER;
                case 20:
                    return USED;
                case 30:
                    return FIRST;
            }
            return NONE; // Default
        }
    }


    public static String PREFS_NAME = "SettingsPrefs";
    public static String login_key;
    public static Boolean rememberUser;
    public static Boolean showHelps;
    public static ArObjectsList reg_objects;
    public static boolean isDemoMode = true;
    public static Boolean loadImages = false;
    public static UsingPin usedPin = UsingPin.NONE;
    public static String pinCode = "";
    /**
     * Resets the shared static state for demo use: the demo flag, a fixed login key and a fresh,
     * empty object list.
     */
    public void setIsDemoMode(boolean _isDemoMode) {
        isDemoMode = true;
        login_key = "DEMO_LOGIN_KEY_PLACEHOLDER";
        reg_objects = new ArObjectsList();
    }

    public ArrayList getDemoHistoryOneDay() {
        return null;
    }
}

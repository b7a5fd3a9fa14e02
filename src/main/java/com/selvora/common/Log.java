/*
 * Sends SDK messages to logcat under one tag, dropping those below a settable level.
 */
package com.selvora.common;

/**
 * The SDK's log: messages at or above the level (android.util.Log priorities) go to logcat.
 */
public final class Log {

    private static final String TAG = "YJSDK";
    /**
     * Starts at VERBOSE, so every message prints until setLevel raises it.
     */
    private static int level = android.util.Log.VERBOSE;

    private Log() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String msg) {
        print(android.util.Log.DEBUG, msg);
    }

    public static void i(String msg) {
        print(android.util.Log.INFO, msg);
    }

    public static void w(String msg) {
        print(android.util.Log.WARN, msg);
    }

    public static void e(String msg) {
        print(android.util.Log.ERROR, msg);
    }

    private static void print(int priority, String msg) {
        // Example: with level WARN, d and i are dropped while w and e print.
        if (priority >= level) {
            // A null message prints as "null".
            android.util.Log.println(priority, TAG, String.valueOf(msg));
        }
    }
}

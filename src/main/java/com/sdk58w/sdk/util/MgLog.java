package com.sdk58w.sdk.util;

import android.util.Log;

/**
 * Log helper of the W58 layer.
 */
public class MgLog {
    private static final String TAG = "W58SDK";

    public static void msg(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

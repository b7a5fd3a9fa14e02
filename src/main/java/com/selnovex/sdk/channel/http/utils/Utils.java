package com.selnovex.sdk.channel.http.utils;

import android.content.Context;
import android.os.SystemClock;

/** Click helpers. */
public class Utils {
    private static final long FAST_CLICK_WINDOW = 1000L;
    private static long lastClickTime;

    /** True when the previous click was less than a second ago; otherwise records this click. */
    public static boolean isFastDoubleClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_WINDOW) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

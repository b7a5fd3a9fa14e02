package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's flags and saved values in SharedPreferences.
 */
public final class YJSharePreferences {

    /** Set once the device id is known; permission requests are asked for only after it. */
    public static boolean isInitFinish = false;

    private YJSharePreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yj_sdk", Context.MODE_PRIVATE);
    }

    /** Saves a String or a Boolean. */
    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** Whether the role's guide tip is to be shown. */
    public static void updateShowGuideTip(Context context, String roleId, boolean show) {
        save(context, "yj_guide_tip_" + roleId, show);
    }

    /** Whether the user agreed to the agreement. */
    public static boolean isPrivacyAgreement(Context context) {
        return getBoolean(context, "yj_privacy_agreement");
    }
}

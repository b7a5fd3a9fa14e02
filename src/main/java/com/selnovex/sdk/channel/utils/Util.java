package com.selnovex.sdk.channel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** App helpers: system intents, device checks, JSON and meta-data. */
public class Util {
    private static final Gson GSON = new Gson();

    /** Hands the address to the system (ACTION_VIEW); shows failTip when no app takes it. */
    public static void jumpUri(Activity activity, String uri, String failTip) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            if (failTip != null) {
                Toast.makeText(activity, failTip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /** Reads android.os.SystemProperties; "" when it can't be read. */
    public static class SystemProperties {
        public static String get(String key) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                return (String) c.getMethod("get", String.class).invoke(null, key);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /** Parses JSON; null when the text is no JSON of that type. */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The application's meta-data, or null. */
    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

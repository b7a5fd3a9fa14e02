package com.selvora.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvora.game.sdk.SDKManager;
import com.selvora.game.sdk.base.IDeviceCallback;
import com.selvora.game.sdk.utils.MethodPasser;
import com.selvora.stubs.OaidProvider;

/**
 * Device ids and channel ids.
 */
public final class Utils {

    /** How an OAID is marked as such in the device id. */
    private static final String OAID_FORMAT = "oaid_%s";

    private Utils() {
    }

    /** The saved device id, else the phone's IMEI when readable, else empty. */
    public static String getIMEI(Context context) {
        String saved = YJSharePreferences.getString(context, "yj_imei");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A known IMEI answers at once; otherwise the OAID is to be asked for, the Android id standing in. */
    public static void getDeviceParams(Activity activity, IDeviceCallback callback) {
        String imei = getIMEI(activity);
        if (!TextUtils.isEmpty(imei)) {
            callback.onDeviceId(imei);
        } else {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            callback.executeOaid(OAID_FORMAT, androidId == null ? "" : androidId);
        }
    }

    /** Passes the device's OAID, or deviceId when the provider has none, on the main thread. */
    public static void executeOaid(Activity activity, String key, String deviceId, MethodPasser passer) {
        Handler main = new Handler(Looper.getMainLooper());
        OaidProvider.request(activity, key, oaid ->
                main.post(() -> passer.onPass(TextUtils.isEmpty(oaid) ? deviceId : oaid)));
    }

    public static String getAgentId(Context context) {
        return String.valueOf(SDKManager.getManager().getMetaData().get("YJSDK_AGENT_ID"));
    }

    public static String getSiteId(Context context) {
        return String.valueOf(SDKManager.getManager().getMetaData().get("YJSDK_SITE_ID"));
    }

    /** "agentId_siteId" as {agentId, siteId}, or null when the string is not of that form. */
    public static String[] splitChannel(String channel) {
        String[] parts = channel.split("_");
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return null;
        }
        return parts;
    }
}

package com.selvora.game.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Holds the application context and the app's meta-data, where the SDK's settings are.
 */
public class SDKManager {

    private static final SDKManager MANAGER = new SDKManager();
    private Context context;
    private Bundle metaData;

    public static SDKManager getManager() {
        return MANAGER;
    }

    void setContext(Context appContext) {
        context = appContext;
        try {
            metaData = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
    }

    public Context getContext() {
        return context;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /** A server host by name (DOMAIN, DOMAIN_MSDK, ...), from meta-data YJSDK_ + name. */
    public String getHost(String name) {
        return metaData.getString("YJSDK_" + name);
    }

    public YJSDKParams getSDKConfig() {
        return new YJSDKParams(metaData.getBoolean("YJSDK_LOG_DEBUG"));
    }

    /** The channel string, "agentId_siteId", or empty. */
    public String getChannel() {
        return metaData.getString("YJSDK_CHANNEL");
    }
}

package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * State shared across the SDK: server hosts, the game's activity and the current role.
 */
public class YJState {

    private static final YJState STATE = new YJState();

    public String domain;
    public String domains;
    public String msdkDomain;
    public String callbackDomain;
    public String payDomain;
    public String h5Domain;
    public Context appContext;
    public String themeName;
    public String sdkKey;
    public Activity mainActivity;
    public String pluginName;
    public String customVersion;
    public int screenOrientation;
    public YJUserExtraData userExtraData;

    public static YJState get() {
        return STATE;
    }

    /** Strict mode asks only for the phone-state permission at init. */
    public boolean isStrictPermission() {
        return SDKManager.getManager().getMetaData().getBoolean("YJSDK_STRICT_PERMISSION");
    }

    /** Forgets the signed-in user's role. */
    public void reset() {
        userExtraData = null;
    }
}

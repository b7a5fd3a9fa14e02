package com.selvora.game.sdk;

/**
 * The SDK's own settings, read from meta-data.
 */
public class YJSDKParams {

    private final boolean logDebug;

    public YJSDKParams(boolean logDebug) {
        this.logDebug = logDebug;
    }

    public boolean isLogDebug() {
        return logDebug;
    }
}

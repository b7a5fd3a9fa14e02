package com.selvora.game.sdk.base;

/**
 * Answers Utils.getDeviceParams: a known device id, or a fallback id to swap for the OAID.
 */
public interface IDeviceCallback {

    /** The OAID should be asked for; format (may be empty) is applied to the id found. */
    void executeOaid(String format, String deviceId);

    void onDeviceId(String deviceId);
}

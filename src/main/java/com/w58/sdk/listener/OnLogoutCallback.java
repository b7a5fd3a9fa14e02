package com.w58.sdk.listener;

/**
 * Told when the user is logged out.
 */
public interface OnLogoutCallback {
    void onSuccess();
}

/*
 * Reports a login: a filled result, or a failure code and message.
 */
package com.w58.sdk.listener;

/**
 * Login result.
 */
public interface OnLoginCallback {
    void onLoginSuccess(LoginResultParam loginResultParam);

    void onLoginFailure(int code, String msg);
}

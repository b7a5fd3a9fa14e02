/*
 * Reports a payment; both outcomes carry a status and text.
 */
package com.w58.sdk.listener;

/**
 * Pay result.
 */
public interface OnPayCallback {
    void paySuccess(int status, String message);

    void payError(int status, String error);
}

package com.w58.sdk.listener;

/**
 * Real-name verification result.
 */
public interface OnVerifiedInfoCallback {
}

/*
 * Reports an exit as success or fail, with no details.
 */
package com.w58.sdk.listener;

/**
 * Exit result.
 */
public interface OnExitCallback {
    void success();

    void fail();
}

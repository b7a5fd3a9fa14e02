package com.w58.sdk.listener;

/**
 * Role data upload result.
 */
public interface OnUploadCallback {
    void upLoadSucced();

    void upLoadFail(int code, String msg);
}

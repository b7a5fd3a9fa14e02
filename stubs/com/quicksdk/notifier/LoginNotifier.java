// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Answers of the service. */
public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String message);
}

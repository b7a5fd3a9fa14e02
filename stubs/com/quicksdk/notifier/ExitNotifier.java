// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk.notifier;

/** Answers of the service. */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}

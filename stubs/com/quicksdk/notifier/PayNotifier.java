// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk.notifier;

/** Answers of the service. */
public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extraParam);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String extraParam);
}

// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk;

import android.os.Handler;
import android.os.Looper;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/** Holds the notifiers the game registers; answers reach them on the main thread. */
public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();
    private boolean landScape;
    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public void setIsLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public QuickSDK setInitNotifier(InitNotifier n) {
        initNotifier = n;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier n) {
        loginNotifier = n;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier n) {
        logoutNotifier = n;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier n) {
        switchAccountNotifier = n;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier n) {
        payNotifier = n;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier n) {
        exitNotifier = n;
        return this;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    /** Posts an answer to the main thread, as the service answers later. */
    static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

package com.selvora.game.sdk;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;

/**
 * The game's entry to the SDK.
 */
public final class YJAPI {

    private static IPresenter presenter;

    private YJAPI() {
    }

    /**
     * The presenter, created once for the application: SDKManager gets the application context
     * first, since the presenter reads it while it is created.
     */
    public static synchronized IPresenter getPresenter(Context context) {
        Context app = context.getApplicationContext();
        if (presenter == null || SDKManager.getManager().getContext() != app) {
            SDKManager.getManager().setContext(app);
            presenter = new SDKPresentImpl();
        }
        return presenter;
    }

    /**
     * The SDK's answers to the game. Init: 1 done, 0 skipped (YJSDK_AUTO_INIT 0), -1 failed.
     * Pay: 1 paid, 0 unpaid, -1 failed, -181 not logged in.
     */
    public interface SDKCallBack {

        void onInitResult(int code);

        void onLoginResult(YJToken token);

        void onPayResult(int code);
    }
}

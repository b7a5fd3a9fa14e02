/*
 * Holds one shared pair of login credentials and action listener for inner views to read. Each
 * setter replaces the previous value, and the getters return null until something is set.
 */
package com.selvora.mobile.widget;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.ILoginCredentials;

/**
 * 内部视图共用的登录凭证与动作监听 (最近一次设置的生效)
 */
public class YJInnerViewOperator {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final YJInnerViewOperator INSTANCE = new YJInnerViewOperator();

    private ILoginCredentials loginCredentials;
    private IActionListener actionListener;

    public static YJInnerViewOperator getInstance() {
        return INSTANCE;
    }

    public void setLoginCredentials(ILoginCredentials credentials) {
        loginCredentials = credentials;
    }

    public ILoginCredentials getLoginCredentials() {
        return loginCredentials;
    }

    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    public IActionListener getActionListener() {
        return actionListener;
    }
}

package com.selvora.game.sdk.base;

import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * The signed-in user's credentials: token, session id, login info and the last account.
 */
public interface ILoginCredentials {

    boolean isLogged();

    String getUid();

    /**
     * Forgets the signed-in user. fromFloat tells that the float-window menu asked for it.
     */
    void clear(boolean fromFloat);

    AccountInfo getLastAccount();

    String getSessionId();

    void setSessionId(String sessionId);

    YJToken getToken();

    void setToken(YJToken token);

    LoginResultBean getLoginInfo();

    void setLoginInfo(LoginResultBean info);

    void setCurrentAccount(String account, String uid);

    boolean isRealNameVerified();
}

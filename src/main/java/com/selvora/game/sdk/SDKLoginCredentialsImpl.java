/*
 * Stores the sign-in token, session id, login info and last account in a private SharedPreferences
 * file, objects as Gson JSON and the session id as plain text, and derives login, uid and
 * real-name state from what is stored.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * The credentials, kept as JSON in SharedPreferences so that they outlive the process.
 */
class SDKLoginCredentialsImpl implements ILoginCredentials {

    private static final String TOKEN = "token";
    private static final String SESSION = "session_id";
    private static final String INFO = "login_info";
    private static final String ACCOUNT = "last_account";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    SDKLoginCredentialsImpl(Context context) {
        prefs = context.getSharedPreferences("yj_credentials", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as null.
     */
    private <T> T read(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        // A null value removes the key, since SharedPreferences treats putString with null as a
        // removal; apply writes in the background.
        prefs.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    @Override
    public boolean isLogged() {
        YJToken token = getToken();
        // A stored token counts only if its success flag is set.
        return token != null && token.isSuc();
    }

    @Override
    public String getUid() {
        LoginResultBean info = getLoginInfo();
        return info == null ? null : info.getUid();
    }

    /** The last account stays, so that the next sign-in can offer it. */
    @Override
    public void clear(boolean fromFloat) {
        // Removes token, session and login info in one edit.
        prefs.edit().remove(TOKEN).remove(SESSION).remove(INFO).apply();
    }

    @Override
    public AccountInfo getLastAccount() {
        return read(ACCOUNT, AccountInfo.class);
    }

    @Override
    public String getSessionId() {
        // Kept as raw text, not JSON, unlike the other entries.
        return prefs.getString(SESSION, null);
    }

    @Override
    public void setSessionId(String sessionId) {
        prefs.edit().putString(SESSION, sessionId).apply();
    }

    @Override
    public YJToken getToken() {
        return read(TOKEN, YJToken.class);
    }

    @Override
    public void setToken(YJToken token) {
        write(TOKEN, token);
    }

    @Override
    public LoginResultBean getLoginInfo() {
        return read(INFO, LoginResultBean.class);
    }

    @Override
    public void setLoginInfo(LoginResultBean info) {
        write(INFO, info);
    }

    @Override
    public void setCurrentAccount(String account, String uid) {
        // Stored as one AccountInfo, replacing the previous account.
        write(ACCOUNT, new AccountInfo(account, uid));
    }

    @Override
    public boolean isRealNameVerified() {
        LoginResultBean info = getLoginInfo();
        // Verified only when login info is stored and its realname field is 1; any other value, or
        // no info, means no.
        return info != null && info.realname == 1;
    }
}

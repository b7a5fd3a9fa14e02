package com.selvora.game.sdk;

/**
 * The result of a sign-in that the SDK hands the game: success, the user id and the token.
 */
public class YJToken {

    private final boolean suc;
    private final String userID;
    private final String token;

    public YJToken(boolean suc, String userID, String token) {
        this.suc = suc;
        this.userID = userID;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}

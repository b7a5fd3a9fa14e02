package com.selvora.game.sdk.net.model;

/**
 * The server's sign-in answer: the user, the session, the registration time and the token.
 */
public class LoginResultBean {

    public String uid;
    public String uname;
    public String sessionid;
    public String reg_time;
    public String token;
    public int realname; // 1: real name verified

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getReg_time() {
        return reg_time;
    }
}

/*
 * Mutable result handed to onLoginSuccess, carrying a username, token, message and numeric code.
 * The strings stay null and the code stays 0 until their setters run.
 */
package com.w58.sdk.listener;

/**
 * Result of a successful login.
 */
public class LoginResultParam {
    private String username;
    private String token;
    private String msg;
    private int code;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

package com.selvora.game.sdk.net.model;

/**
 * An account that signed in on this device: its name and uid.
 */
public class AccountInfo {

    public String account;
    public String uid;

    public AccountInfo(String account, String uid) {
        this.account = account;
        this.uid = uid;
    }
}

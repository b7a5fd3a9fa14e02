package com.selnovex.sdk.channel.http.model;

/** The game's login address and the signed login info that goes with it. */
public class GameUrlData {
    public String uid;
    public String uname;
    public String sid;
    public String ts;
    public String sign;
    public String login_url;
}

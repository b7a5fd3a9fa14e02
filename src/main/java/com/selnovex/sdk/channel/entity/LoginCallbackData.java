/*
 * Mutable holder of a login's user fields and error. The constructor sets only the error code and
 * message, so the other fields stay null until filled in.
 */
package com.selnovex.sdk.channel.entity;

/** A channel login's result. */
public class LoginCallbackData {
    public String uid;
    public String uname;
    public String token;
    public String ts;
    public String rawResult;
    public int errCode;
    public String errMsg;

    public LoginCallbackData(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}

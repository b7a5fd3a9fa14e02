package com.selnovex.sdk.channel.http;

/** The DF platform server's answer: code 0 is success. */
public class HttpResult {
    public int code;
    public String msg;
}

package com.selnovex.sdk.channel.http;

/** Answer of a server call: status 0 when the server answered (then result is its answer), -1 when not. */
public interface IHttpCallback {
    void onResult(int status, HttpResult result);
}

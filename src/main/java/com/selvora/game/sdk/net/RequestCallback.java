package com.selvora.game.sdk.net;

/**
 * Receives a server answer; code names the request, result is the parsed answer or null.
 */
public interface RequestCallback {

    void onRequestFinished(String code, Object result);
}

package com.selnovex.sdk.channel.webview.handler;

/** Asked before the web view loads an address; true means it was handled and is not loaded. */
public interface OpenUrlHandler {
    boolean handle(String url) throws Exception;
}

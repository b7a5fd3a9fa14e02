package com.selnovex.sdk.channel.webview.handler;

/** Called when a page has finished loading. */
public interface PageDoneHandler {
    void handle(String url) throws Exception;
}

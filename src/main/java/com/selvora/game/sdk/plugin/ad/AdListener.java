package com.selvora.game.sdk.plugin.ad;

/**
 * Hears how an ad ended: code 1 rewarded, otherwise not.
 */
public interface AdListener {

    void onAdResult(int code, String adId);
}

package com.selvora.game.sdk.plugin.ad;

/**
 * Which ad to show.
 */
public class AdOptions {

    public final String adId;

    public AdOptions(String adId) {
        this.adId = adId;
    }
}

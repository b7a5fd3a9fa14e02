/*
 * Callbacks for the stages of one rewarded-video ad: loading, showing, click, reward, video
 * playback, close and the deeplink outcome, with failure variants carrying a message.
 */
package com.selnovex.sdk.channel.ad.listener;

/** Steps of a rewarded-video ad. */
public interface RewardAdListener {
    void onAdLoaded();

    void onAdLoadFailed(String msg);

    void onAdShow(String id);

    void onAdShowFailed(String id, String msg);

    void onAdClicked(String id);

    void onAdReward(String id);

    void onAdClose(String id);

    void onVideoPlayStart(String id);

    void onVideoPlayEnd(String id);

    void onVideoPlayFailed(String id, String msg);

    void onDeeplinkCallback(boolean success, String id);
}

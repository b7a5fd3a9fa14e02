// Stand-in for the rewarded-video ad network behind BaseAdChannelSDK.showAd, which can't be had: it loads,
// shows, plays, rewards the user given by setUserId and closes, reporting each step through RewardAdListener.
package com.selnovex.stubs;

import android.os.Handler;
import android.os.Looper;

import com.selnovex.sdk.channel.ad.listener.RewardAdListener;

public class RewardAdNetwork {
    /** Time to load an ad, and the length of its video, in ms. */
    public static final long LOAD_MS = 100, VIDEO_MS = 1000;
    private static final RewardAdNetwork INSTANCE = new RewardAdNetwork();
    private String userId;
    private int serial;

    public static RewardAdNetwork get() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Loads an ad of the unit and plays it; only a known user is rewarded. */
    public void loadAndShow(String unitId, int sceneId, RewardAdListener listener) {
        Handler h = new Handler(Looper.getMainLooper());
        if (unitId == null || unitId.isEmpty()) {
            h.postDelayed(() -> listener.onAdLoadFailed("no ad unit"), LOAD_MS);
            return;
        }
        final String id = unitId + "_" + sceneId + "_" + (++serial);
        final String user = userId;
        h.postDelayed(() -> {
            listener.onAdLoaded();
            listener.onAdShow(id);
            listener.onVideoPlayStart(id);
        }, LOAD_MS);
        h.postDelayed(() -> {
            listener.onVideoPlayEnd(id);
            if (user != null) {
                listener.onAdReward(id);
            }
            listener.onAdClose(id);
        }, LOAD_MS + VIDEO_MS);
    }
}

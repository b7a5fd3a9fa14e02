/*
 * Immutable pair of an ad unit id and a scene id, built through Builder. The unit id is fixed when
 * the builder is made, and the scene id stays 0 when setAdSceneId is never called.
 */
package com.selnovex.sdk.channel.ad;

/** Which ad unit to show, in which scene. */
public class AdDisplayOptions {
    private final String adUnitId;
    private final int adSceneId;

    private AdDisplayOptions(Builder builder) {
        adUnitId = builder.adUnitId;
        adSceneId = builder.adSceneId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getAdSceneId() {
        return adSceneId;
    }

    public static class Builder {
        private final String adUnitId;
        private int adSceneId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * Returns the builder so calls chain, as in new Builder(id).setAdSceneId(3).build().
         */
        public Builder setAdSceneId(int adSceneId) {
            this.adSceneId = adSceneId;
            return this;
        }

        public AdDisplayOptions build() {
            return new AdDisplayOptions(this);
        }
    }
}

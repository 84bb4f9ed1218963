// Stand-in for the JD ad SDK (com.jd.ad.sdk): a template ad request (placement id; other values are ignored).
package com.jd.ad.sdk.work;

public class JadPlacementParams {
    private final String placementId;

    JadPlacementParams(String placementId) {
        this.placementId = placementId;
    }

    // Read by the JadFeed/JadBanner/JadSplash/JadInterstitial stand-ins.
    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        private String placementId;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        /**
         * Ignored here, as are the other settings below, unlike the real SDK, which applies them
         * to the request.
         */
        public Builder setSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setCloseHide(boolean hide) {
            return this;
        }

        public Builder setTolerateTime(int seconds) {
            return this;
        }

        public Builder setSkipTime(int seconds) {
            return this;
        }

        public JadPlacementParams build() {
            return new JadPlacementParams(placementId);
        }
    }
}

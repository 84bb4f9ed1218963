// Stand-in for the JD ad SDK (com.jd.ad.sdk): a self-render ad request (placement id; sizes are ignored).
package com.jd.ad.sdk.model;

public class JadNativeSlot {
    private final String placementId;

    JadNativeSlot(String placementId) {
        this.placementId = placementId;
    }

    // Read by the JadNative stand-in.
    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        private String placementId;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setImageSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public JadNativeSlot build() {
            return new JadNativeSlot(placementId);
        }
    }
}

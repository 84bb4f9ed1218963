// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): an ad request (code id, count, sizes, reward).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final float expressWidth;
    final float expressHeight;
    final String rewardName;
    final int rewardAmount;

    AdSlot(Builder b) {
        codeId = b.codeId;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
    }

    boolean hasNoCodeId() {
        return codeId == null || codeId.isEmpty();
    }

    public static class Builder {
        private String codeId;
        private float expressWidth;
        private float expressHeight;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Ignored here, so each load gives one ad, where the real SDK may return several.
         */
        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setDownloadType(int type) {
            return this;
        }

        public Builder setSplashButtonType(int type) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setIsAutoPlay(boolean autoPlay) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressWidth = widthDp;
            this.expressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String name) {
            this.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            this.rewardAmount = amount;
            return this;
        }

        /**
         * Dropped here, while the real SDK passes the user id with the request for reward
         * verification.
         */
        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}

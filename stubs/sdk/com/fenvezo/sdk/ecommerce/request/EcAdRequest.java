// Stand-in for the e-commerce ad SDK (com.fenvezo.sdk.ecommerce.request): the request of EcommerceSdk.loadFeedAd.
package com.fenvezo.sdk.ecommerce.request;

public class EcAdRequest {
    private final String slotId;

    private EcAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {
        private final String slotId;

        public Builder(String slotId) {
            this.slotId = slotId;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setSearchId(String searchId) {
            return this;
        }

        public Builder setDeviceParams(Object deviceParams) {
            return this;
        }

        public EcAdRequest build() {
            return new EcAdRequest(slotId);
        }
    }
}

// Stand-in for the e-commerce ad SDK (com.fenvezo.sdk.ecommerce.entity.request): the request of EcAdSdk.loadAd.
package com.fenvezo.sdk.ecommerce.entity.request;

public class ECRequestParam {
    private final String slotId;

    public ECRequestParam(String slotId) {
        this.slotId = slotId;
    }

    public ECRequestParam setAdCount(int count) {
        return this;
    }

    public ECRequestParam setSearchId(String searchId) {
        return this;
    }

    public ECRequestParam setDeviceId(String deviceId) {
        return this;
    }

    public ECRequestParam build() {
        return this;
    }

    public String getSlotId() {
        return slotId;
    }
}

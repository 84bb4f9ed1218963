// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): a self-render native ad.
package com.kwad.sdk.api;

public class KsNativeAd {
    private final long posId;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public String getAppName() {
        return "Kuaishou ad " + posId;
    }

    public String getAdDescription() {
        return "Kuaishou placeholder ad for slot " + posId;
    }
}

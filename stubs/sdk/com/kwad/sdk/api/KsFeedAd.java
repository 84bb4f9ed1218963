// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): a template feed ad.
package com.kwad.sdk.api;

public class KsFeedAd {
    KsFeedAd() {
    }

    public void setVideoSoundEnable(boolean enable) {
    }
}

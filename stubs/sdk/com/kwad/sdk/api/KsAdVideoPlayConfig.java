// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): video play options of a native ad.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    private KsAdVideoPlayConfig() {
    }

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}

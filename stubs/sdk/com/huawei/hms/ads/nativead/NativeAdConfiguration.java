// Stand-in for the HMS ad SDK (com.huawei.hms.ads): native ad options (values are ignored).
package com.huawei.hms.ads.nativead;

public class NativeAdConfiguration {
    NativeAdConfiguration() {
    }

    public static class Builder {
        public Builder setChoicesPosition(int position) {
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration();
        }
    }
}

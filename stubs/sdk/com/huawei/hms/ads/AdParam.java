// Stand-in for the HMS ad SDK (com.huawei.hms.ads): request parameters (values are ignored).
package com.huawei.hms.ads;

public class AdParam {
    AdParam() {
    }

    public static class Builder {
        public Builder setRequestLocation(boolean requestLocation) {
            return this;
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}

// Stand-in for the HMS ad SDK (com.huawei.hms.ads): banner sizes the project uses.
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize();

    private BannerAdSize() {
    }
}

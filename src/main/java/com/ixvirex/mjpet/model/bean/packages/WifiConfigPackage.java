/*
 * Extends BaseBean with a nested data object that models a single setting, an int read through
 * getHome_interstitial_ad_show_max.
 */
package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.BaseBean;

/**
 * Answer of wifi/config: the app's settings from the backend.
 */
public class WifiConfigPackage extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int home_interstitial_ad_show_max;

        public int getHome_interstitial_ad_show_max() {
            return home_interstitial_ad_show_max;
        }
    }
}

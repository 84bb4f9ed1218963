package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.BaseBean;

/**
 * Answer of wifi/bottom/tab/get: the bottom tabs to show, their names in order, comma-separated.
 */
public class BottomTabPackage extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}

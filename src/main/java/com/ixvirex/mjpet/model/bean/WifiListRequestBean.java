package com.ixvirex.mjpet.model.bean;

import com.ixvirex.mjpet.wifi.bean.WifiBean;

import java.util.List;

/**
 * Body of wifi/hotspot/list/get: the scanned networks to look shared passwords up for.
 */
public class WifiListRequestBean {
    private List<WifiBean> list;

    public void setList(List<WifiBean> list) {
        this.list = list;
    }
}

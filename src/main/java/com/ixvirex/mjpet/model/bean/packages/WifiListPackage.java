package com.ixvirex.mjpet.model.bean.packages;

import com.ixvirex.mjpet.model.bean.BaseBean;
import com.ixvirex.mjpet.wifi.bean.WifiBean;

import java.util.List;

/**
 * Answer of wifi/hotspot/list/get: the shared hotspots that match the scanned networks.
 */
public class WifiListPackage extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<WifiBean> list;

        public List<WifiBean> getList() {
            return list;
        }
    }
}

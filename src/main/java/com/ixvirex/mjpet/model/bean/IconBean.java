package com.ixvirex.mjpet.model.bean;

import java.util.List;

/** The book city's icons: a list of the given type (1 rank, 2 complete, 3 uncomplete, 4 short essays). */
public class IconBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String icon;
        private int type;
        private String userSex;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public String getUserSex() {
            return userSex;
        }
    }
}

package com.ixvirex.mjpet.model.bean;

import java.util.List;

/** The book city's banner: books (type 1, url is the book id) or pages (url). */
public class BannerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String image;
        private int type;
        private String url;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}

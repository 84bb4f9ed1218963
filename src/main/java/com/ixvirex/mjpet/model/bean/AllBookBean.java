/*
 * A paged book-list response: data.list holds entries whose type string marks books or ads. Any
 * entry can carry an app record that is attached in code after parsing.
 */
package com.ixvirex.mjpet.model.bean;

import java.util.List;

/** One page of a book list. An entry with an empty type is a book; "2" and "3" are ads. */
public class AllBookBean {
    private AllBookDataBean data;

    public AllBookDataBean getData() {
        return data;
    }

    public static class AllBookDataBean {
        private List<AllBookListBean> list;

        public List<AllBookListBean> getList() {
            return list;
        }

        public static class AllBookListBean {
            private String id;
            private String name;
            private String author;
            private String cover;
            private String brief;
            private String type;
            /**
             * Transient, so Java serialization and Gson's default settings skip it. It is never
             * filled from the response, only set through setAppListBean, and this class has no
             * getter for it.
             */
            private transient DiLeAPKBean.BodyBean.AppListBean appListBean;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * Only name, cover and type can be changed after parsing; id, author and brief keep
             * their parsed values.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getAuthor() {
                return author;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getBrief() {
                return brief;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setAppListBean(DiLeAPKBean.BodyBean.AppListBean appListBean) {
                this.appListBean = appListBean;
            }
        }
    }
}

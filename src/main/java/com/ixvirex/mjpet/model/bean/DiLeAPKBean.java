/*
 * An ad response read through getters only. droiADInfo has the same type as a book-list entry, and
 * AppListBean is the type that AllBookListBean attaches through setAppListBean.
 */
package com.ixvirex.mjpet.model.bean;

import java.util.List;

/** An app ad for a book list: a prepared entry (adType 1) or a list of apps (adType 2). */
public class DiLeAPKBean {
    private int adType;
    private AllBookBean.AllBookDataBean.AllBookListBean droiADInfo;
    private BodyBean body;

    public int getAdType() {
        return adType;
    }

    public AllBookBean.AllBookDataBean.AllBookListBean getDroiADInfo() {
        return droiADInfo;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<AppListBean> appList;

        public List<AppListBean> getAppList() {
            return appList;
        }

        /**
         * Each app keeps only its name and icon address.
         */
        public static class AppListBean {
            private String appName;
            private String iconUrl;

            public String getAppName() {
                return appName;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }
}

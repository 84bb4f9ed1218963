// Stand-in for the novel SDK (com.bytedance.novel.pangolin): the attach configuration.
package com.bytedance.novel.pangolin;

public class NovelConfig {
    final String appName;

    NovelConfig(String appName) { this.appName = appName; }

    public static class Builder {
        private String appName;

        public Builder appName(String name) { appName = name; return this; }
        /**
         * Only the app name is kept; the real SDK's builder keeps these settings.
         */
        public Builder appVersionName(String versionName) { return this; }
        public Builder appVersionCode(int versionCode) { return this; }
        public Builder channel(String channel) { return this; }
        public Builder initInnerApplog(boolean init) { return this; }
        public Builder siteId(String siteId) { return this; }
        public Builder jsonFileName(String fileName) { return this; }
        public NovelConfig build() { return new NovelConfig(appName); }
    }
}

/*
 * Collects the SDK's start-up settings through a fluent Builder, whose setters each write one
 * field and return the builder. build returns the same instance the setters filled, so a setter
 * called after build still changes that config.
 */
package com.fenvezo.polyunion.view;

import com.fenvezo.polyunion.util.DeviceInfo;

/**
 * What the host gives AdView.initSDK once at start.
 */
public class InitSDKConfig {
    /**
     * The string fields start as empty strings, not null, so an app id, TT app name or channel
     * that is never set reads as "".
     */
    String appId = "";
    String ttAppName = "";
    /**
     * Stays null unless setOaidProvider is called; debug and the loading-page theme default to
     * false and 0.
     */
    DeviceInfo.OaidProvider oaidProvider;
    boolean debug;
    int ttAdLoadingPageTheme;
    String channel = "";

    public static class Builder {
        private final InitSDKConfig config = new InitSDKConfig();

        public Builder AppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder TTAppName(String name) {
            config.ttAppName = name;
            return this;
        }

        public Builder setOaidProvider(DeviceInfo.OaidProvider provider) {
            config.oaidProvider = provider;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder TTAdLoadingPageTheme(int theme) {
            config.ttAdLoadingPageTheme = theme;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public InitSDKConfig build() {
            return config;
        }
    }
}

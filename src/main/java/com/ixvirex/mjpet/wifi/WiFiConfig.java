/*
 * Holds one connection timeout, defaulting to 10 * 1000, set through a nested builder whose build
 * calls all return the same instance.
 */
package com.ixvirex.mjpet.wifi;

public class WiFiConfig {
    public static final long DEFAULT_TIME_OUT = 10 * 1000;

    private WiFiConfig() {
    }

    public long timeOut = DEFAULT_TIME_OUT;

    public static class Builder {

        private WiFiConfig config = new WiFiConfig();

        public Builder setTimeOut(long timeOut) {
            config.timeOut = timeOut;
            return this;
        }

        public WiFiConfig build() {
            return config;
        }
    }

}

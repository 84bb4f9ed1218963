// Stand-in for the Baidu content (CPU) SDK (com.baidu.mobads.sdk.api): request options of CpuAdView.
package com.baidu.mobads.sdk.api;

public class CPUWebAdRequestParam {
    private CPUWebAdRequestParam() {
    }

    public static class Builder {
        public Builder setCustomUserId(String userId) {
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam();
        }
    }
}

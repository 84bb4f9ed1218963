// Stand-in for the content SDK (com.bytedance.sdk.dp): the init configuration.
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    final InitListener initListener;

    DPSdkConfig(InitListener initListener) { this.initListener = initListener; }

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    public static class Builder {
        private InitListener initListener;

        /**
         * Both flags are ignored here; the real builder applies them.
         */
        public Builder debug(boolean debug) { return this; }
        public Builder needInitAppLog(boolean need) { return this; }
        public Builder initListener(InitListener l) { initListener = l; return this; }
        public DPSdkConfig build() { return new DPSdkConfig(initListener); }
    }
}

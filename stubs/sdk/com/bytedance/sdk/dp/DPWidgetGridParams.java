// Stand-in for the content SDK (com.bytedance.sdk.dp): the grid widget's request.
package com.bytedance.sdk.dp;

public class DPWidgetGridParams {
    /**
     * Only listener reaches the stub widget; the real SDK also uses these ad ids.
     */
    String adGridCodeId, adDrawCodeId, nativeAdDrawCodeId;
    IDPGridListener listener;
    IDPAdListener adListener;

    public static DPWidgetGridParams obtain() { return new DPWidgetGridParams(); }
    public DPWidgetGridParams adGridCodeId(String id) { adGridCodeId = id; return this; }
    public DPWidgetGridParams adDrawCodeId(String id) { adDrawCodeId = id; return this; }
    public DPWidgetGridParams nativeAdDrawCodeId(String id) { nativeAdDrawCodeId = id; return this; }
    public DPWidgetGridParams listener(IDPGridListener l) { listener = l; return this; }
    public DPWidgetGridParams adListener(IDPAdListener l) { adListener = l; return this; }
}

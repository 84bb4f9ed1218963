// Stand-in for the content SDK (com.bytedance.sdk.dp): the news one-tab widget's request.
package com.bytedance.sdk.dp;

public class DPWidgetNewsParams {
    /**
     * Only channelCategory and listener reach the stub widget; the real SDK also uses these ad
     * ids.
     */
    String adNewsListCodeId, adRelatedCodeId, adNewsFirstCodeId, adNewsSecondCodeId, adVideoFirstCodeId, adVideoSecondCodeId;
    String channelCategory;
    IDPNewsListener listener;
    IDPAdListener adListener;

    public static DPWidgetNewsParams obtain() { return new DPWidgetNewsParams(); }
    public DPWidgetNewsParams adNewsListCodeId(String id) { adNewsListCodeId = id; return this; }
    public DPWidgetNewsParams adRelatedCodeId(String id) { adRelatedCodeId = id; return this; }
    public DPWidgetNewsParams adNewsFirstCodeId(String id) { adNewsFirstCodeId = id; return this; }
    public DPWidgetNewsParams adNewsSecondCodeId(String id) { adNewsSecondCodeId = id; return this; }
    public DPWidgetNewsParams adVideoFirstCodeId(String id) { adVideoFirstCodeId = id; return this; }
    public DPWidgetNewsParams adVideoSecondCodeId(String id) { adVideoSecondCodeId = id; return this; }
    public DPWidgetNewsParams channelCategory(String channel) { channelCategory = channel; return this; }
    public DPWidgetNewsParams listener(IDPNewsListener l) { listener = l; return this; }
    public DPWidgetNewsParams adListener(IDPAdListener l) { adListener = l; return this; }
}

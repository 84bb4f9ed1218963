// Stand-in for the content SDK (com.bytedance.sdk.dp): the draw widget's request.
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    /**
     * Only listener reaches the stub widget; the real SDK also uses these ad and close settings.
     */
    String adCodeId, nativeAdCodeId;
    boolean hideClose;
    View.OnClickListener closeListener;
    int adOffset;
    IDPDrawListener listener;
    IDPAdListener adListener;

    public static DPWidgetDrawParams obtain() { return new DPWidgetDrawParams(); }
    public DPWidgetDrawParams adCodeId(String id) { adCodeId = id; return this; }
    public DPWidgetDrawParams nativeAdCodeId(String id) { nativeAdCodeId = id; return this; }
    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener l) { hideClose = hide; closeListener = l; return this; }
    public DPWidgetDrawParams adOffset(int offset) { adOffset = offset; return this; }
    public DPWidgetDrawParams listener(IDPDrawListener l) { listener = l; return this; }
    public DPWidgetDrawParams adListener(IDPAdListener l) { adListener = l; return this; }
}

// Stand-in for the content SDK (com.bytedance.sdk.dp): the refresh container type the host looks for.
package com.bytedance.sdk.dp.core.view.refresh;

import android.content.Context;
import android.widget.FrameLayout;

public class DPRefreshLayout extends FrameLayout {
    public DPRefreshLayout(Context context) { super(context); }
}

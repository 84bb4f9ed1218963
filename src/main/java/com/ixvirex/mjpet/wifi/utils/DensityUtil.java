package com.ixvirex.mjpet.wifi.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.polyunion.util.AdUtils;

/**
 * dp conversion and measuring a view before layout.
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        return AdUtils.dp2px(context, dp);
    }

    /**
     * Measures the view at its wanted size, so getMeasuredHeight works before it is laid out.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int heightSpec = params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }
}

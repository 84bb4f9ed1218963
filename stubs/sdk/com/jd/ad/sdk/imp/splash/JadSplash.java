// Stand-in for the JD ad SDK (com.jd.ad.sdk): a splash ad; a load renders one solid placeholder view with a skip child, showAd() adds it.
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.JadTemplateAd;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadSplash extends JadTemplateAd {
    private View view;

    public JadSplash(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    @Override
    protected View render(String id) {
        view = placeholder("JD splash ad " + id, "跳过");
        return view;
    }

    public void showAd(ViewGroup container) {
        if (view != null && view.getParent() == null && container != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void destroy() {
    }
}

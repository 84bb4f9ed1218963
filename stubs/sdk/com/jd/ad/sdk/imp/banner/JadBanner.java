// Stand-in for the JD ad SDK (com.jd.ad.sdk): a banner template ad; a load renders one solid placeholder view with a close child.
package com.jd.ad.sdk.imp.banner;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.JadTemplateAd;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadBanner extends JadTemplateAd {

    public JadBanner(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    @Override
    protected View render(String id) {
        return placeholder("JD banner ad " + id, "关闭");
    }

    public void destroy() {
    }
}

// Stand-in for the JD ad SDK (com.jd.ad.sdk): a feed template ad; a load renders one solid placeholder view with a close child.
package com.jd.ad.sdk.imp.feed;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.JadTemplateAd;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadFeed extends JadTemplateAd {

    public JadFeed(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    @Override
    protected View render(String id) {
        return placeholder("JD ad " + id, "关闭");
    }
}

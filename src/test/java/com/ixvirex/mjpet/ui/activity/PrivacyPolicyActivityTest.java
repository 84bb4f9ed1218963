/*
 * Robolectric test that the privacy policy screen loads a fixed page into a WebView added as its
 * container's first child, and that the back view finishes the screen.
 */
package com.ixvirex.mjpet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void opensPrivacyPageAndBackFinishes() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        FrameLayout container = activity.findViewById(R.id.web_view_container);
        WebView web = (WebView) container.getChildAt(0);
        // Here the address is expected exactly as written, with no server prefix.
        assertEquals("http://wx.app-host.example/html/wz_wifi_privacy.html",
                Shadows.shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.book_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

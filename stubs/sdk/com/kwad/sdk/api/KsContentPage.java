// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api): an immersive video page, a placeholder fragment.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public class KsContentPage {
    private final Fragment fragment;

    KsContentPage(Fragment fragment) {
        this.fragment = fragment;
    }

    public interface OnPageLoadListener {
    }

    public interface VideoListener {
    }

    public void addPageLoadListener(OnPageLoadListener listener) {
    }

    public void setVideoListener(VideoListener listener) {
    }

    public Fragment getFragment() {
        return fragment;
    }
}

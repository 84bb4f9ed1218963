// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api): a video grid page, a placeholder fragment.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public class KsFeedPage {
    private final Fragment fragment;

    KsFeedPage(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setVideoListener(KsContentPage.VideoListener listener) {
    }

    public Fragment getFragment() {
        return fragment;
    }
}

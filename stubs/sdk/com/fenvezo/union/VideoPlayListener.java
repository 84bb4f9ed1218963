// Stand-in for the union ad SDK (com.fenvezo.union): video playback callbacks of a splash AdView.
package com.fenvezo.union;

public interface VideoPlayListener {
    void onVideoPlayStart();

    void onVideoPlayPause();

    void onVideoPlayEnd();

    void onVideoError();
}

package com.fenvezo.polyunion.util;

import com.qq.e.comm.DownloadConfirmListener;

/**
 * The download confirmation GDT ads get before an app download.
 */
public class DownloadConfirmListeners {
    public static final DownloadConfirmListener DEFAULT = new DownloadConfirmListener() {
    };
    public static final DownloadConfirmListener DEFAULT_LISTENER = DEFAULT;
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = DEFAULT;
}

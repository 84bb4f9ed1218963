package com.ixvirex.mjpet.db;

import android.net.Uri;

/**
 * The BookProvider's authority (the manifest's, package name + ".booksprovider") and its uris.
 */
public class DefUtils {

    public static String AUTHORITY = "com.ixvirex.mjpet.booksprovider";

    public static Uri CONTENT_HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/bookhistory");
}

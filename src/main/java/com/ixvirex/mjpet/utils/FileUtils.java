package com.ixvirex.mjpet.utils;

import java.io.File;

public class FileUtils {

    /** The named folder in the app's external files, made when missing. */
    public static String getDir(String name) {
        File dir = new File(UIUtils.getContext().getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

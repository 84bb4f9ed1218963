package com.oblevel.sdk.news.utils

import android.webkit.URLUtil
import java.io.File

object DownloadUtils {

    /**
     * The file name a download gets, from its Content-Disposition, URL and MIME type. When the
     * app's external directory already holds that name, "-1", "-2"... goes before the extension.
     *
     * @param directory a directory type such as Environment.DIRECTORY_DOWNLOADS
     */
    fun guessFileName(contentDisposition: String?, directory: String, url: String, mimeType: String?): String {
        val name = URLUtil.guessFileName(url, contentDisposition, mimeType)
        val dir = SdkAppInstance.applicationContext.getExternalFilesDir(directory) ?: return name
        val base = name.substringBeforeLast('.')
        val extension = name.substring(base.length)
        var candidate = name
        var index = 1
        while (File(dir, candidate).exists()) {
            candidate = "$base-${index++}$extension"
        }
        return candidate
    }
}

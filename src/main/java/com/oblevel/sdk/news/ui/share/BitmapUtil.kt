package com.oblevel.sdk.news.ui.share

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * The bitmap as PNG bytes, e.g. for a WeChat thumbnail; needRecycle frees the bitmap afterwards.
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
        bmp.recycle()
    }
    return output.toByteArray()
}

package com.oblevel.sdk.news.utils

import java.io.File

object Utils {

    /**
     * Current time in seconds.
     */
    fun getTimestamp(): Long = System.currentTimeMillis() / 1000

    /**
     * Number of file descriptors this process holds open.
     */
    fun getFdCount(): Int = File("/proc/self/fd").list()?.size ?: 0
}

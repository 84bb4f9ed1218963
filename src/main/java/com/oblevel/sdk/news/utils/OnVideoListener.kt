/*
 * Callbacks for video playback changes (start, pause, resume, completion and error), each
 * receiving an Int source argument.
 */
package com.oblevel.sdk.news.utils

interface OnVideoListener {
    /**
     * 播放完成
     */
    fun onVideoPlayCompleted(source: Int)

    /**
     * 播放出错
     */
    fun onVideoPlayError(source: Int)

    /**
     * 已点击播放，但暂停了
     */
    fun onVideoPlayPaused(source: Int)

    /**
     * 点击暂停，继续播放
     */
    fun onVideoPlayResume(source: Int)

    /**
     * 开始播放
     */
    fun onVideoPlayStart(source: Int)
}

package com.oblevel.sdk.news.view.recyclerview2

/**
 * 列表加载状态
 */
enum class LoadStatus {
    /** 空闲，滑到底部时可加载更多 */
    STATUS_NORMAL,

    /** 正在刷新 */
    STATUS_REFRESHING,

    /** 正在加载更多 */
    STATUS_LOADING_MORE,

    /** 没有更多数据 */
    STATUS_NO_MORE_DATA,

    /** 加载更多失败 */
    STATUS_LOAD_FAILED
}

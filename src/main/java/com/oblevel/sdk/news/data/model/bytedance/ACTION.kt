package com.oblevel.sdk.news.data.model.bytedance

/**
 * value is the {action} segment of user/action/log/{action}/v1/.
 */
enum class ACTION(val value: String) {
    CLICK("click"),
    STAY("stay"),
    READ("read"),
    SHARE("share")
}

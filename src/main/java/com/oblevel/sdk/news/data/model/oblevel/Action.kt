package com.oblevel.sdk.news.data.model.oblevel

/**
 * The reported action: APPLY a request, SHOW, CLICK, READ (stay on a detail page).
 */
enum class Action {
    APPLY,
    SHOW,
    CLICK,
    READ
}

package com.oblevel.sdk.news.utils

/**
 * Outcome of a news list request.
 */
enum class NewsResult {
    SUCCESS,
    CONFIG_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    TOKEN_ERROR
}

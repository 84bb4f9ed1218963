package com.oblevel.sdk.news.data.model.oblevel

/**
 * value is the key prefix used in analytics events.
 */
enum class ReportResult(val value: String) {
    SUCCESS("success"),
    FAIL("fail")
}

/*
 * Declares two top-level string constants shared by the package.
 */
package com.oblevel.sdk.news.utils

const val KS_RECOMMENDATION = "ks_recommendation"
const val BYTEDANCE_ACCESS_TOKEN = "bytedance_access_token"

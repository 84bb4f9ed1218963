package com.oblevel.sdk.news.provider

/**
 * Suffixes cut from a located city name; the first one the name ends with is cut, so longer
 * suffixes come first.
 */
val cityUnit: List<String> = listOf("特别行政区", "自治州", "地区", "市", "盟", "县")

/*
 * Single callback through which LocationProvider and OaidProvider return a nullable string.
 */
package com.oblevel.sdk.news.provider

interface ResultCallback {
    fun onResult(result: String?)
}

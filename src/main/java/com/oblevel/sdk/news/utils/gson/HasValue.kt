package com.oblevel.sdk.news.utils.gson

/**
 * An enum constant's value on the wire.
 */
interface HasValue<T> {
    val value: T
}

/*
 * Packs a display value and a type into one Int: the type in the top two bits under TYPE_MASK, the
 * display in the lower 30.
 */
package com.oblevel.sdk.news.utils

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object DisplaySpec {

    @IntDef(value = [
        TYPE_NEWS,
        TYPE_AD,
        TYPE_CUSTOM
    ])
    @Retention(AnnotationRetention.SOURCE)
    annotation class TypeSpecType

    const val TYPE_NEWS = 0

    const val TYPE_AD = 1 shl 30

    /**
     * Both top bits set, the same value as TYPE_MASK.
     */
    const val TYPE_CUSTOM = -(1 shl 30)

    const val TYPE_MASK = -(1 shl 30)

    const val TYPE_SHIFT = 30

    /**
     * Returns the type bit masks.
     */
    @TypeSpecType
    fun getType(displaySpec: Int) = displaySpec and TYPE_MASK

    /**
     * Returns the display bit masks.
     */
    fun getDisplay(displaySpec: Int) = displaySpec and (TYPE_MASK.inv())

    /**
     * Display bits above bit 29 are dropped; e.g. (5, TYPE_AD) gives 0x40000005, which unpacks to
     * TYPE_AD and 5.
     */
    fun makeDisplaySpec(display: Int, @TypeSpecType type: Int)
            = (display and (TYPE_MASK.inv())) or (type and TYPE_MASK)
}

/*
 * Carries the id, text, links and images that a detail page or share needs, parcelled field by
 * field in constructor order. isAd is nullable, so it is written as a three-state int.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * What the detail page and sharing need of a news item.
 */
data class SimpleNewsBean(
    val id: String?,
    val title: String,
    val abstract: String?,
    val source: String?,
    val detailUrl: String,
    val shareUrl: String,
    val images: List<String>?,
    val isAd: Boolean? = false
) : Parcelable {

    /**
     * title, detailUrl and shareUrl are non-null, so writeToParcel never writes null for them and
     * the !! reads hold. A null images list comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList(),
        // 0 null, 1 false, 2 true
        when (parcel.readInt()) {
            0 -> null
            // Any value other than 0 and 1 reads as true.
            1 -> false
            else -> true
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(abstract)
        parcel.writeString(source)
        parcel.writeString(detailUrl)
        parcel.writeString(shareUrl)
        parcel.writeStringList(images)
        parcel.writeInt(
            when (isAd) {
                null -> 0
                false -> 1
                true -> 2
            }
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleNewsBean> {
        override fun createFromParcel(parcel: Parcel): SimpleNewsBean {
            return SimpleNewsBean(parcel)
        }

        override fun newArray(size: Int): Array<SimpleNewsBean?> {
            return arrayOfNulls(size)
        }
    }
}

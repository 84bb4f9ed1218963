/*
 * Base item for custom-styled news entries, with a fixed CUSTOM display type and NEWS channel. It
 * is Parcelable: writeToParcel and CREATOR must keep the same field order of type, position, id,
 * newsTab and divider flag.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @param [type] 样式
 */
open class CustomBaseBean(
    open val type: Int,
    open val position:Int,
    override val id: String,
    override val newsTab: String,
    open val showLastItemDivider:Boolean = true
) : BaseBean(id, BaseBean.DisplayType.CUSTOM, TabBean.ChannelType.NEWS, newsTab, emptyList()), Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomBaseBean> {
            // Reads fields in exactly the order writeToParcel wrote them; a null id or newsTab
            // fails here through the non-null assertions.
            override fun createFromParcel(parcel: Parcel) = CustomBaseBean(
                type = parcel.readInt(),
                position = parcel.readInt(),
                id = parcel.readString()!!,
                newsTab = parcel.readString()!!,
                showLastItemDivider = parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<CustomBaseBean>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(position)
        parcel.writeString(id)
        parcel.writeString(newsTab)
        // Booleans travel as ints: true becomes 1, and the reader treats any non-zero value as
        // true.
        parcel.writeInt(if (showLastItemDivider) 1 else 0)
    }
}

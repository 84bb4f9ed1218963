/*
 * Describes one news tab (a channel with its type, page size, source and flags) and flattens it
 * into an Android Parcel so it can pass between components. The Parcel constructor reads values
 * back in exactly the order writeToParcel writes them. Booleans travel as ints 1 or 0. The
 * optional Extend is written inline, after a presence flag.
 */
package com.oblevel.sdk.news.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Tab参数
 *
 * @property position 当前channel的下标
 * @property title Tab的标题
 * @property channel 频道的唯一标识
 * @property inactive 是否不可用, 默认false
 * @property channelType 频道类型
 * @property perCount 每页数量
 * @property newsSource 来源
 * @property isLocalChannel 是否是本地频道
 * @property isReliaoChannel 是否是Reliao频道
 *
 */
data class TabBean(
    var position: Int = 0, // 当前tab的位置
    val title: String,
    val channel: String,
    val inactive: Boolean = false,
    val channelType: ChannelType,
    val perCount: Int,
    val newsSource: NewsBean.NewsSource,
    val isLocalChannel: Boolean = false,
    val isReliaoChannel: Boolean = false,
    val extend: Extend? = null // 扩展参数
) : Parcelable {

    /**
     * Each read must mirror writeToParcel position by position, so a new property has to be added
     * at the same place in both. The !! on title, channel and the enum names throws
     * NullPointerException if the parcel holds null there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        ChannelType.valueOf(parcel.readString()!!),
        parcel.readInt(),
        NewsBean.NewsSource.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else Extend.createFromParcel(parcel)
    )

    // value is the wire string, not the constant name. For example, SMALL_VIDEO gives
    // "video-little-vertical".
    enum class ChannelType(val value: String) {
        NEWS("news"),
        VIDEO("video"),
        SMALL_VIDEO("video-little-vertical"),
        SMALL_VIDEO_GRID("video-little-gongge"),
        SMALL_VIDEO_IMMERSIVE("video-little-immerse");
    }

    /**
     * Both fields may be null, and writeString and readString carry a null through unchanged.
     */
    data class Extend(
        val url: String?,
        val catId2: String?
    ) : Parcelable {
        /**
         * Reads url and then catId2, which is the order writeToParcel below writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeString(catId2)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * TabBean never calls readParcelable for Extend; its constructor calls createFromParcel
         * directly on the same parcel.
         */
        companion object CREATOR : Parcelable.Creator<Extend> {

            override fun createFromParcel(parcel: Parcel): Extend {
                return Extend(parcel)
            }

            override fun newArray(size: Int): Array<Extend?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeString(title)
        parcel.writeString(channel)
        parcel.writeInt(if (inactive) 1 else 0)
        // Enums are written by constant name, not value. Renaming a constant makes valueOf
        // fail on read.
        parcel.writeString(channelType.name)
        parcel.writeInt(perCount)
        parcel.writeString(newsSource.name)
        parcel.writeInt(if (isLocalChannel) 1 else 0)
        parcel.writeInt(if (isReliaoChannel) 1 else 0)
        // A flag of 0 means no Extend follows. A flag of 1 is followed by Extend's two strings.
        // The reading constructor checks this int before it decides whether to call
        // Extend.createFromParcel.
        if (extend == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            extend.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this companion to be named CREATOR so that the platform can rebuild
     * TabBean instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<TabBean> {
        override fun createFromParcel(parcel: Parcel): TabBean {
            return TabBean(parcel)
        }

        override fun newArray(size: Int): Array<TabBean?> {
            return arrayOfNulls(size)
        }
    }
}

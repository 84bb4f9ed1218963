/*
 * Models a Baidu feed response made of content items and ads, and turns both into BaiduNewsBean
 * entries for a news tab. Item keeps its payload as JSON text that its toNewsBean decodes into
 * Data, then picks images and a display type from the item type and channel; Ad maps its fields
 * straight across. The companion toNewsBean runs either kind through the shared BaiduBaseBean
 * contract and drops entries that yield null. Every nested type is Parcelable, and each
 * writeToParcel must write fields in exactly the order its CREATOR reads them back, with a 1/0 int
 * flag in front of each optional nested value.
 */
package com.oblevel.sdk.news.data.model.baidu

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.oblevel.sdk.news.data.bean.BaiduNewsBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.gson.SourceTypeAdapter
import java.util.Date

data class BaiduResponse(
    val baseResponse: BaseResponse,
    val ads: List<BaiduResponse.Ad>?,
    val items: List<BaiduResponse.Item>?,
){
    companion object{
        /**
         * Calls each entry's own toNewsBean and keeps only non-null results, so Items whose JSON
         * decodes to null and any Data entry (whose toNewsBean always returns null) are dropped. A
         * null list gives an empty list, a null channel falls back to NEWS and a null tab to an
         * empty string.
         */
        fun toNewsBean(items: List<BaiduBaseBean>?, channelType: TabBean.ChannelType?, newsTab: String?, appsid:String): List<BaiduNewsBean>{
            return items?.mapNotNull { it.toNewsBean(channelType ?: TabBean.ChannelType.NEWS, newsTab ?: "", appsid) } ?: emptyList()
        }

    }
    data class BaseResponse(
        val code: Int = 0,
        val msg: String,
    )

    /**
     * Raw feed entry whose type string selects how it is converted and whose data string holds
     * JSON that is decoded only when toNewsBean runs.
     */
    data class Item(
        val type: String,
        val data: String,
    ) : BaiduBaseBean(), Parcelable {
        /**
         * Reads type then data, matching writeToParcel; both are asserted non-null, so a parcel
         * carrying a null string throws on read.
         */
        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(data)
        }


        /**
         * Returns null when Gson yields no Data, which makes the companion drop this entry. For
         * "smallvideo" and "video" the decoded image list is replaced by one cover URL, or by an
         * empty list when that cover is missing.
         */
        override fun toNewsBean(channelType: TabBean.ChannelType, newsTab: String, appsid: String): BaiduNewsBean? {
            val data = SdkAppInstance.gson.fromJson(this.data,Data::class.java) ?: return null
            var images = data.images ?: emptyList()
            // Example: a 375dp-wide screen gives width 187 and height (187/9)*16 = 20*16 = 320,
            // where integer division truncates. A cover URL containing "w_100,h_200" then becomes
            // "w_187,h_320", and every match of the pattern is rewritten.
            if (type == "smallvideo") {
                val verticalImage = data.verticalImage
                val url = verticalImage?.url
                images = if (url != null) {
                    // Request the cover at half the screen width with a 9:16 aspect ratio
                    val width = DeviceInfoUtils.getScreenWidthInDp(SdkAppInstance.applicationContext)/2
                    val height = (width/9)*16
                    // The stored URL gets "https:" prepended with no separator, so it is expected
                    // to begin with "//".
                    listOf("https:"+ url.replace("w_\\d+,h_\\d+".toRegex(),"w_$width,h_$height"))
                } else {
                    emptyList()
                }
            }
            // Video entries show only their thumbnail; any images decoded from the JSON are
            // discarded.
            if (type == "video") {
                val thumbUrl = data.thumbUrl
                images = if (thumbUrl == null) {
                    emptyList()
                } else {
                    listOf("https:"+ thumbUrl)
                }
            }
            // Because images were already swapped above, the three-image check only matters for
            // "news": 3 or more images give THREE, fewer give SMALL. Video is shown BIG inside the
            // NEWS channel and as VIDEO elsewhere, and unknown types get NO.
            val displayType = when (type) {
                "news" -> if (images.size >= 3) BaseBean.DisplayType.THREE else BaseBean.DisplayType.SMALL
                "video" -> { if (channelType == TabBean.ChannelType.NEWS) BaseBean.DisplayType.BIG else BaseBean.DisplayType.VIDEO}
                "smallvideo" -> BaseBean.DisplayType.SMALL_VIDEO
                else -> BaseBean.DisplayType.NO
            }
            // Only the reason text is kept; reason ids are dropped.
            var dislike  =  data.dislikeReasons?.map {it.reason }?: emptyList()
            // The id is the Data id prefixed with "baidu-", and the source falls back to the fixed
            // label when absent. The detail URL is passed twice, the second time cut at the first
            // "?" ("a/b?x=1" becomes "a/b"). The first boolean is true only for "video" and the
            // second is always false here. The decoded Data travels along as the payload.
            return BaiduNewsBean(
                "baidu-${data.id}",
                data.title,
                data.brief,
                data.source ?: "百度",
                NewsBean.NewsSource.BAIDU,
                displayType,
                channelType,
                newsTab,
                dislike,
                data.duration,
                data.playCounts,
                data.detailUrl,
                images,
                System.currentTimeMillis(),
                data.detailUrl.split("?")[0],
                type == "video",
                false,
                appsid,
                data,
            )
        }


        /**
         * Gson target for Item.data, with source read through SourceTypeAdapter. It also extends
         * BaiduBaseBean, but its own toNewsBean yields nothing.
         */
        data class Data(
            val id: String,
            val title: String,
            val images: List<String>? = emptyList(),
            @JsonAdapter(SourceTypeAdapter::class)
            val source: String?,
            val thumbUrl: String?,
            val updateTime: Date?,
            val detailUrl: String,
            val clickDc: String?,
            val createTime: Date?,
            val showDc: String?,
            val readDc: String?,
            val vbUrl: String?,
            val reportUrl: String?,
            val verticalImage: Image?,
            val playCounts: Int = 0,
            val videoFormat: String?,
            val dislikeReasons: List<DislikeReason>?,
            val brief: String?,
            val duration: Int,
        ) : BaiduBaseBean() , Parcelable{
            /**
             * Must mirror writeToParcel field by field. id, title and detailUrl are asserted
             * non-null, verticalImage and dislikeReasons are read only when their presence flag is
             * non-zero, and Dates come back through readSerializable.
             */
            companion object CREATOR : Parcelable.Creator<Data> {
                override fun createFromParcel(parcel: Parcel): Data {
                    return Data(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.createStringArrayList(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readSerializable() as Date?,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readSerializable() as Date?,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
                        parcel.readInt(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            // The writer puts the list size after the presence flag, and exactly
                            // that many DislikeReason records follow.
                            val dislikeReasonsSize = parcel.readInt()
                            (0 until dislikeReasonsSize).map { DislikeReason.CREATOR.createFromParcel(parcel) }
                        } else null,
                        parcel.readString(),
                        parcel.readInt(),
                    )
                }

                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Data is only ever a payload inside Item, so it never becomes a list entry by itself.
             */
            override fun toNewsBean(channelType: TabBean.ChannelType, newsTab: String, appsid: String): BaiduNewsBean? {
                return null
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Dates are written as serialized objects, and each optional nested value is preceded
             * by a 1/0 flag that the CREATOR checks before reading it.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(id)
                dest.writeString(title)
                dest.writeStringList(images)
                dest.writeString(source)
                dest.writeString(thumbUrl)
                dest.writeSerializable(updateTime)
                dest.writeString(detailUrl)
                dest.writeString(clickDc)
                dest.writeSerializable(createTime)
                dest.writeString(showDc)
                dest.writeString(readDc)
                dest.writeString(vbUrl)
                dest.writeString(reportUrl)
                // Writing 1 followed by the image, or 0 alone, keeps the reader aligned whether or
                // not the cover exists.
                if (verticalImage != null) {
                    dest.writeInt(1)
                    verticalImage.writeToParcel(dest, flags)
                } else {
                    dest.writeInt(0)
                }
                dest.writeInt(playCounts)
                dest.writeString(videoFormat)
                // The layout is flag 1, then the count, then each reason; a null list is written
                // as a single 0.
                if (dislikeReasons != null) {
                    dest.writeInt(1)
                    dest.writeInt(dislikeReasons.size)
                    dislikeReasons.forEach {
                        it.writeToParcel(dest, flags)
                    }
                } else {
                    dest.writeInt(0)
                }
                dest.writeString(brief)
                dest.writeInt(duration)
            }
            /**
             * Vertical cover whose url carries the w_/h_ size segment that Item.toNewsBean
             * rewrites.
             */
            data class Image(
                val url: String,
            ) : Parcelable {
                companion object CREATOR : Parcelable.Creator<Image> {
                    override fun createFromParcel(parcel: Parcel): Image {
                        return Image(parcel.readString()!!)
                    }

                    override fun newArray(size: Int): Array<Image?> {
                        return arrayOfNulls(size)
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(url)
                }
            }
            /**
             * One dislike option; Item.toNewsBean keeps only its reason text.
             */
            data class DislikeReason(
                val id: String,
                val reason: String,
            ): Parcelable {
                companion object CREATOR : Parcelable.Creator<DislikeReason> {
                    override fun createFromParcel(parcel: Parcel): DislikeReason {
                        return DislikeReason(
                            parcel.readString()!!,
                            parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<DislikeReason?> {
                        return arrayOfNulls(size)
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(id)
                    parcel.writeString(reason)
                }
            }
        }
    }

    /**
     * Sponsored entry whose fields map directly to a list entry without any JSON decoding step.
     */
    data class Ad(
        val searchKey: String,
        val imageSrc: String,
        val imageSrcList: List<String> = emptyList(),
        val title: String,
        val appname: String?,
        val description: String,
        val winNoticeUrl: List<String>?,
        val clickUrl: String,
        val adId: String,
        val size: Size?,
        val adStyleType: Int?,
        val trackingPlain: TrackingPlain?,
    ) : BaiduBaseBean(), Parcelable {
        /**
         * imageSrcList is asserted non-null on read while winNoticeUrl may come back null.
         * adStyleType is a flag followed by the int value, because a nullable Int cannot be
         * written as a bare int.
         */
        companion object CREATOR : Parcelable.Creator<Ad> {
            override fun createFromParcel(parcel: Parcel): Ad {
                return Ad(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.createStringArrayList(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) Size.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) TrackingPlain.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<Ad?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The display type comes from the channel, not from the ad. In NEWS, fewer than 3 list
         * images give SMALL with only imageSrc shown, so 2 list images yield [imageSrc]; 3 or more
         * give THREE with the whole list. The click URL fills both URL slots, and the dislike list
         * and both counters are empty or zero. The booleans are false then true, the reverse of
         * the pattern Item uses, and the Ad itself is the payload.
         */
        override fun toNewsBean(channelType: TabBean.ChannelType, newsTab: String, appsid: String): BaiduNewsBean {
            val displayType = when (channelType) {
                TabBean.ChannelType.NEWS -> if (imageSrcList.size < 3) BaseBean.DisplayType.SMALL else BaseBean.DisplayType.THREE
                TabBean.ChannelType.VIDEO -> BaseBean.DisplayType.VIDEO
                TabBean.ChannelType.SMALL_VIDEO -> BaseBean.DisplayType.SMALL_VIDEO
                else -> BaseBean.DisplayType.NO
            }
            return BaiduNewsBean(
                "baidu-$searchKey",
                title,
                description,
                appname ?: "百度",
                NewsBean.NewsSource.BAIDU,
                displayType,
                channelType,
                newsTab,
                emptyList(),
                0,
                0,
                clickUrl,
                if (imageSrcList.size<3) listOf(imageSrc) else imageSrcList,
                System.currentTimeMillis(),
                clickUrl,
                false,
                true,
                appsid,
                this
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order here must match the CREATOR's reads, including the three flag-guarded
         * optionals at the end.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(searchKey)
            parcel.writeString(imageSrc)
            parcel.writeStringList(imageSrcList)
            parcel.writeString(title)
            parcel.writeString(appname)
            parcel.writeString(description)
            parcel.writeStringList(winNoticeUrl)
            parcel.writeString(clickUrl)
            parcel.writeString(adId)
            if (size != null) {
                parcel.writeInt(1)
                size.writeToParcel(parcel, flags)
            } else {
                parcel.writeInt(0)
            }
            // Writing 1 then the value, or 0 alone, lets the reader restore null.
            if (adStyleType != null) {
                parcel.writeInt(1)
                parcel.writeInt(adStyleType)
            } else {
                parcel.writeInt(0)
            }
            if (trackingPlain != null) {
                parcel.writeInt(1)
                trackingPlain.writeToParcel(parcel, flags)
            } else {
                parcel.writeInt(0)
            }
        }

        /**
         * Width then height, in the same order on write and on read.
         */
        data class Size(
            val width: Int,
            val height: Int,
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Size> {
                override fun createFromParcel(parcel: Parcel): Size {
                    return Size(parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<Size?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(width)
                parcel.writeInt(height)

            }
        }

        /**
         * Both URL lists may be null; Parcel's string-list methods write null as a length of -1
         * and read it back as null, so nullness survives the round trip.
         */
        data class TrackingPlain(
            val adClickTrackingUrl: List<String>?,
            val adExposureTrackingUrl: List<String>?,
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<TrackingPlain> {
                override fun createFromParcel(parcel: Parcel): TrackingPlain {
                    return TrackingPlain(
                        parcel.createStringArrayList(),
                        parcel.createStringArrayList()
                    )
                }

                override fun newArray(size: Int): Array<TrackingPlain?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeStringList(adClickTrackingUrl)
                parcel.writeStringList(adExposureTrackingUrl)
            }

        }
    }

}

/*
 * Turns a list of BaseBean items (news, hot-list entries, ads and custom rows) into RecyclerView
 * rows. getItemViewType packs each bean's display value together with a category tag through
 * DisplaySpec. onCreateViewHolder splits that value again to choose a layout and holder class, and
 * hands custom categories to CustomProvider. onBindViewHolder then fills the holder according to
 * both the holder class and the bean class, and wires clicks, dislike popups and show callbacks.
 * mList is the shared state read by all three, and every event goes out through the optional
 * OnItemListener.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.fenvezo.polyunion.bean.AdSource
import com.oblevel.sdk.image.ImageLoaderUtil
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.FenvezoAdBean
import com.oblevel.sdk.news.data.bean.FenvezoAdExpressBean
import com.oblevel.sdk.news.data.bean.BaiduCpuBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BytedanceAdExpressBean
import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.HotNewsBean
import com.oblevel.sdk.news.data.bean.NewsBaseBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.provider.CustomProvider
import com.oblevel.sdk.news.utils.DisplaySpec
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.TimeUtil
import com.oblevel.sdk.news.utils.ToastUtil
import com.oblevel.sdk.news.view.popwindow.FitPopupUtil

/**
 * Description:列表数据适配器
 */
class SubNewsRecyclerViewAdapter(
    private val mContext: Context,
    private val mFragment: Fragment, private var mList: List<BaseBean>,
    private var customProvider: CustomProvider?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callbacks to the host screen. onNewsItemClick receives the clicked bean and its unshifted
     * adapter position. onClose receives an index that is one lower when the list opens with a
     * CHOOSE_CITY or HOT_BANNER row. onChooseCityClick fires from the city chooser row.
     */
    interface OnItemListener {
        fun onNewsItemClick(newsBean: NewsBean, position: Int)
        fun onClose(position: Int)
        fun onChooseCityClick()
    }

    /**
     * Stays null until setOnItemListener is called; every call site uses a safe call, so events
     * raised before that are dropped.
     */
    private var mOnItemListener: OnItemListener? = null

    /**
     * Views shared by news rows and self-rendered ad rows: title, source label, ad badge, ad logo,
     * close button and the base view handed to Fenvezo ad beans. Every layout inflated for this
     * class or a subclass must contain all of these ids.
     */
    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleTextView: TextView
        var labelTextView: TextView
        var adFlagLayout: LinearLayout
        var adLogoImageView: ImageView
        var closeView: View
        var baseViewGroup: View

        init {
            titleTextView = itemView.findViewById<TextView>(R.id.title)
            labelTextView = itemView.findViewById<TextView>(R.id.label)
            adFlagLayout = itemView.findViewById<LinearLayout>(R.id.ad_flag_layout)
            adLogoImageView = itemView.findViewById<ImageView>(R.id.ad_logo)
            closeView = itemView.findViewById<View>(R.id.close_item)
            // Kept as a plain View here, but the FenvezoAdBean branch of onBindViewHolder casts it
            // to ViewGroup, so in ad layouts the base view has to be a ViewGroup.
            baseViewGroup = itemView.findViewById(R.id.base)
        }
    }

    /**
     * Adds a lead image, a time text and a divider. The check `holder is ImageBaseViewHolder` in
     * onBindViewHolder selects the image-and-time path, which covers the Small, Big, Three and
     * Video holders.
     */
    open class ImageBaseViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var timeView: TextView
        var imageView: ImageView
        var divider: View

        init {
            imageView = itemView.findViewById<ImageView>(R.id.image)
            timeView = itemView.findViewById<TextView>(R.id.time_item)
            divider = itemView.findViewById<View>(R.id.divider)
        }
    }

    /**
     * Serves both the news SMALL layout and the ad SMALL layout and adds no views of its own.
     */
    class SmallViewHolder(itemView: View) : ImageBaseViewHolder(itemView) {

    }

    /**
     * Fallback holder for display values that onCreateViewHolder does not recognise under
     * TYPE_NEWS or TYPE_AD. Because it has no image views, binding sets only the title, label,
     * badge and the listeners.
     */
    class NoViewHolder(itemView: View) : BaseViewHolder(itemView) {

    }

    /**
     * The play icon and its shadow are shown or hidden together, and only a news bean with isVideo
     * set shows them.
     */
    class BigViewHolder(itemView: View) : ImageBaseViewHolder(itemView) {
        var videoShadowView: ImageView
        var videoPlayView: ImageView

        init {
            videoShadowView = itemView.findViewById<ImageView>(R.id.video_shadow)
            videoPlayView = itemView.findViewById<ImageView>(R.id.video_play_icon)
        }

    }

    /**
     * The second and third images are bound only when the bean has at least three images;
     * otherwise they are hidden.
     */
    class ThreeViewHolder(itemView: View) : ImageBaseViewHolder(itemView) {
        var imageView2: ImageView
        var imageView3: ImageView

        init {
            imageView2 = itemView.findViewById<ImageView>(R.id.image2)
            imageView3 = itemView.findViewById<ImageView>(R.id.image3)
        }

    }

    /**
     * Holds the container that a Fenvezo ad's own video view is moved into. The
     * SELF_RENDER_VIDEO_AD and VIDEO_SELF_RENDER_VIDEO_AD layouts both use this holder.
     */
    class SelfRenderVideoAdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var videoContainer: RelativeLayout
        var divider: View

        init {
            videoContainer = itemView.findViewById(R.id.video_container)
            divider = itemView.findViewById<View>(R.id.divider)
        }

    }

    /**
     * play_time shows the duration of a news video; for a Fenvezo bean with isAd set it is hidden.
     */
    class VideoViewHolder(itemView: View) : ImageBaseViewHolder(itemView) {
        var time: TextView

        init {
            time = itemView.findViewById<TextView>(R.id.play_time)
        }
    }

    /**
     * Extends BaseViewHolder rather than ImageBaseViewHolder, so it skips the shared image path
     * and is bound by its own branch, which also shows the play count.
     */
    class SmallVideoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var imageView: ImageView
        var playView: TextView

        init {
            imageView = itemView.findViewById<ImageView>(R.id.image)
            playView = itemView.findViewById<TextView>(R.id.oblevel_play_count)
        }
    }

    /**
     * Not a BaseViewHolder: the express ad bean draws itself into containerView, and the adapter
     * sets no text or images here.
     */
    class ExpressNativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var containerView: FrameLayout

        init {
            containerView = itemView.findViewById(R.id.container)
        }
    }

    /**
     * onBindViewHolder has no branch for this holder, so the row shows its inflated layout without
     * bound data.
     */
    class HotBannerHolder(v: View) : RecyclerView.ViewHolder(v) {

    }

    // 选择城市
    class ChooseCityViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }

    // 热榜
    class HotViewHolder constructor(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * All six views are looked up once, when the holder is built, and reused each time the
         * holder is rebound.
         */
        val titleTextView: TextView = v.findViewById<TextView>(R.id.title)
        val item: TextView = v.findViewById<TextView>(R.id.item)
        val num: TextView = v.findViewById<TextView>(R.id.num)
        val imageView: ImageView = v.findViewById<ImageView>(R.id.image)
        val description: TextView = v.findViewById<TextView>(R.id.des)
        val up: ImageView = v.findViewById<ImageView>(R.id.ic_up)
    }

    /**
     * Wraps a bare empty View when customProvider is null or returns no holder for a custom
     * display value.
     */
    class DefaultViewHolder constructor(v: View) : RecyclerView.ViewHolder(v) {

    }

    /**
     * Splits viewType into a category and a display value. The same display value can inflate
     * different layouts per category: SMALL under TYPE_NEWS inflates item_small, while under
     * TYPE_AD it inflates item_small_ad, and both give a SmallViewHolder. Inflating with the
     * parent and false gives the row layout params without attaching it, which RecyclerView does
     * later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TYPE_NEWS 为新闻，TYPE_AD 为广告，其余为自定义
        when (DisplaySpec.getType(viewType)) {
            // News category, assigned to every NewsBean. HOT_ITEM is handled only here, and any
            // display value not listed falls through to the plain item_no layout.
            DisplaySpec.TYPE_NEWS -> {
                val display = DisplaySpec.getDisplay(viewType)
                when (display) {
                    BaseBean.DisplayType.SMALL.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_small, parent,
                                false
                            )
                        return SmallViewHolder(v)
                    }
                    BaseBean.DisplayType.BIG.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_big, parent,
                                false
                            )
                        return BigViewHolder(v)
                    }
                    BaseBean.DisplayType.THREE.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_three, parent,
                                false
                            )
                        return ThreeViewHolder(v)
                    }
                    BaseBean.DisplayType.VIDEO.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_video, parent,
                                false
                            )
                        return VideoViewHolder(v)
                    }
                    BaseBean.DisplayType.SMALL_VIDEO.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_small_video, parent,
                                false
                            )
                        return SmallVideoViewHolder(v)
                    }
                    // CHOOSE_CITY appears under both categories with the same layout and holder,
                    // so a chooser bean works whether or not it is a NewsBean.
                    BaseBean.DisplayType.CHOOSE_CITY.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_choose_city, parent,
                                false
                            )
                        return ChooseCityViewHolder(v)
                    }
                    BaseBean.DisplayType.HOT_ITEM.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_hot, parent,
                                false
                            )
                        return HotViewHolder(v)
                    }
                    else -> {
                        // Unknown news display values still get a BaseViewHolder, so the
                        // NewsBaseBean binding path runs without image views.
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_no, parent,
                                false
                            )
                        return NoViewHolder(v)
                    }
                }

            }
            // Ad category, assigned to every non-custom bean that is not a NewsBean, which covers
            // banner and chooser entries of other bean classes as well as ads.
            DisplaySpec.TYPE_AD -> {
                val display = DisplaySpec.getDisplay(viewType)
                when (display) {
                    BaseBean.DisplayType.HOT_BANNER.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_hot_banner, parent,
                                false
                            )
                        return HotBannerHolder(v)
                    }
                    BaseBean.DisplayType.CHOOSE_CITY.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_choose_city, parent,
                                false
                            )
                        return ChooseCityViewHolder(v)
                    }
                    BaseBean.DisplayType.SMALL.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_small_ad, parent,
                                false
                            )
                        return SmallViewHolder(v)
                    }
                    BaseBean.DisplayType.BIG.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_big_ad, parent,
                                false
                            )
                        return BigViewHolder(v)
                    }
                    BaseBean.DisplayType.THREE.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_three_ad, parent,
                                false
                            )
                        return ThreeViewHolder(v)
                    }
                    BaseBean.DisplayType.VIDEO.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_video_ad, parent,
                                false
                            )
                        return VideoViewHolder(v)
                    }
                    BaseBean.DisplayType.SELF_RENDER_VIDEO_AD.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_selfrender_video_ad, parent,
                                false
                            )
                        return SelfRenderVideoAdViewHolder(v)
                    }
                    // Both self-render video variants share SelfRenderVideoAdViewHolder and differ
                    // only in the inflated layout.
                    BaseBean.DisplayType.VIDEO_SELF_RENDER_VIDEO_AD.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_video_selfrender_video_ad, parent,
                                false
                            )
                        return SelfRenderVideoAdViewHolder(v)
                    }
                    BaseBean.DisplayType.SMALL_VIDEO.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_small_video_ad, parent,
                                false
                            )
                        return SmallVideoViewHolder(v)
                    }
                    // Express ads get an empty container that the bean fills itself during
                    // binding.
                    BaseBean.DisplayType.EXPRESS_NATIVE_AD.value -> {
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_ad_item_express, parent,
                                false
                            )
                        return ExpressNativeAdViewHolder(v)
                    }
                    else -> {
                        // Unknown ad display values fall back to the item_no_ad layout.
                        val v =
                            LayoutInflater.from(mContext).inflate(
                                R.layout.oblevel_sdk_news_item_no_ad, parent,
                                false
                            )
                        return NoViewHolder(v)
                    }
                }
            }
            else -> {
                // Any category other than news or ad is treated as custom; only the display part
                // is passed to the provider.
                val display = DisplaySpec.getDisplay(viewType)
                return customProvider?.getCustomViewHolder(
                    mContext, parent, display
                ) ?: DefaultViewHolder(View(mContext))
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        val baseBean = mList[position]
        if (baseBean is CustomBaseBean) {
            // Custom beans carry their own type plus the tag TYPE_CUSTOM. That tag matches neither
            // TYPE_NEWS nor TYPE_AD, so these rows reach the customProvider branch of
            // onCreateViewHolder.
            return DisplaySpec.makeDisplaySpec(
                baseBean.type,
                DisplaySpec.TYPE_CUSTOM
            )
        }
        // Non-custom beans are tagged TYPE_NEWS when they are a NewsBean and TYPE_AD otherwise.
        // onCreateViewHolder splits the view type back apart with DisplaySpec.getType and
        // getDisplay. A display value used under both tags, such as SMALL, BIG or CHOOSE_CITY,
        // therefore inflates either a news layout or an ad layout depending on the tag.
        return DisplaySpec.makeDisplaySpec(
            baseBean.displayType.value,
            if (baseBean is NewsBean) DisplaySpec.TYPE_NEWS else DisplaySpec.TYPE_AD
        )
    }

    /**
     * Follows mList directly, so the count changes as soon as setData swaps the list.
     */
    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Swaps only the reference and makes no notify call, so RecyclerView sees the new data only
     * after the caller triggers a refresh.
     */
    fun setData(list: List<BaseBean>) {
        mList = list
    }

    /**
     * Dispatches first on the holder class, then on the bean class. Click and close listeners are
     * set again on every bind, which replaces those left over from the item the recycled holder
     * showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Captured by the close and dislike callbacks below; all other lookups and callbacks use
        // the unshifted position.
        var index = position
        // 有选择城市或热点榜单的index向后挪
        if (mList[0].displayType == BaseBean.DisplayType.CHOOSE_CITY || mList[0].displayType == BaseBean.DisplayType.HOT_BANNER) {
            // A leading CHOOSE_CITY or HOT_BANNER row shifts every later row by one for onClose, so position 3
            // is reported as 2. mList[0] is read without a size check; RecyclerView only binds
            // when getItemCount() is above zero.
            index -= 1
        }
        // The chooser row binds no data; only its click is forwarded.
        if (holder is ChooseCityViewHolder) {
            holder.itemView.setOnClickListener() {
                mOnItemListener?.onChooseCityClick()
            }
        }
        // Read with the unshifted position, so it is the same bean that getItemViewType used for
        // this row.
        val bean = mList[position]
        if (holder is BaseViewHolder) {
            var nextBean: BaseBean? = null
            // The following bean is looked up when one comes after this one. For a list of 5,
            // position 3 reads mList[4], while position 4 keeps nextBean null and its divider.
            if (mList.size > position + 1) {
                nextBean = mList[position + 1]
            }
            // The divider is shown by default; only a following CustomBaseBean can hide it,
            // through its showLastItemDivider flag.
            var showLastItemDivider = true

            if (nextBean is CustomBaseBean) {
                showLastItemDivider = nextBean.showLastItemDivider

            }
            // Computed once and reused below to choose between the shared image path and the
            // SmallVideoViewHolder path.
            var isImageBase = holder is ImageBaseViewHolder
            if (isImageBase) {
                (holder as ImageBaseViewHolder).divider.visibility =
                    if (showLastItemDivider) View.VISIBLE else View.GONE
            } else if (holder is SelfRenderVideoAdViewHolder) {
                // Self-render video ad rows follow the same divider rule even though they have no
                // image views.
                holder.divider.visibility =
                    if (showLastItemDivider) View.VISIBLE else View.GONE
            }

            // News-family beans: plain news, hot entries bound into base holders, and other
            // NewsBaseBean subclasses such as BaiduCpuBean.
            if (bean is NewsBaseBean) {
                holder.titleTextView.text = bean.title
                if (isImageBase) {
                    if (bean.images.isNotEmpty()) {
                        // A recycled row may have hidden the image for an item without one.
                        (holder as ImageBaseViewHolder).imageView.visibility = View.VISIBLE
                        // When SdkAppInstance.blockImages is set, an empty string is passed in
                        // place of the URL; oblevel_default_bg is supplied as the placeholder in
                        // both cases.
                        ImageLoaderUtil.load(
                            mFragment,
                            if (SdkAppInstance.blockImages) "" else bean.images[0],
                            R.drawable.oblevel_default_bg,
                            holder.imageView,
                            holder is VideoViewHolder
                        )
                    } else {
                        (holder as ImageBaseViewHolder).imageView.visibility = View.GONE
                    }

                    // Always refreshed, so a recycled holder never shows the previous item's time.
                    holder.timeView.text =
                        TimeUtil.format(bean.getTimestamp())

                    // The duration text is set even when the view is hidden; a duration of 0 or
                    // less hides it.
                    if (holder is VideoViewHolder) {
                        holder.time.visibility =
                            if (bean.getDuration() > 0) View.VISIBLE else View.GONE

                        holder.time.text =
                            TimeUtil.formatTimeS(bean.getDuration())
                    }
                    // Setting both views from a single value keeps the shadow and the play icon in
                    // step on recycled holders.
                    if (holder is BigViewHolder) {
                        val value = if (bean.isVideo) View.VISIBLE else View.GONE
                        holder.videoPlayView.visibility = value
                        holder.videoShadowView.visibility = value
                    }
                } else if (holder is SmallVideoViewHolder) {
                    // Small video rows load the first image in the same way, honouring
                    // blockImages.
                    if (bean.images.isNotEmpty()) {
                        ImageLoaderUtil.load(
                            mFragment,
                            if (SdkAppInstance.blockImages) "" else bean.images[0],
                            R.drawable.oblevel_default_bg,
                            holder.imageView,
                            true
                        )
                    } else {
                        holder.imageView.visibility = View.GONE
                    }
                    holder.playView.visibility =
                        if (bean.getPlayCount() > 0) View.VISIBLE else View.GONE

                    // The play count is formatted by TimeUtil.formatNum and followed by the
                    // oblevel_play_count string. playView is hidden when the count is zero or
                    // less.
                    val num = TimeUtil.formatNum(bean.getPlayCount().toString()) + mContext.resources.getString(
                        R.string.oblevel_play_count
                    )
                    holder.playView.text =
                        num
                }

                // News rows label with bean.source, and the badge is shown only for beans marked
                // isAd.
                holder.labelTextView.text = bean.source
                holder.adFlagLayout.visibility = if (bean.isAd) View.VISIBLE else View.GONE
                // Uses the same rule as the Fenvezo branch: with two images, for example, both
                // extra views are hidden and only the lead image remains.
                if (holder is ThreeViewHolder) {
                    if (bean.images.size >= 3) {
                        holder.imageView2.visibility = View.VISIBLE
                        holder.imageView3.visibility = View.VISIBLE

                        ImageLoaderUtil.load(
                            mFragment,
                            if (SdkAppInstance.blockImages) "" else bean.images[1],
                            R.drawable.oblevel_default_bg,
                            holder.imageView2
                        )

                        ImageLoaderUtil.load(
                            mFragment,
                            if (SdkAppInstance.blockImages) "" else bean.images[2],
                            R.drawable.oblevel_default_bg,
                            holder.imageView3
                        )
                    } else {
                        holder.imageView2.visibility = View.GONE
                        holder.imageView3.visibility = View.GONE
                    }
                }

                // bean.onClick runs before any dispatch. A NewsBean is reported to the listener
                // with its unshifted position, and a BaiduCpuBean instead hands the row view to
                // its original object's handleClick.
                holder.itemView.setOnClickListener {
                    bean.onClick()
                    if (bean is NewsBean) {
                        mOnItemListener?.onNewsItemClick(bean, position)
                    } else if (bean is BaiduCpuBean) {
                        bean.original.handleClick(holder.itemView)
                    }

                }
                // 已经点过的新闻标题变灰色
                if (bean.clicked) {
                    // The title's opacity is set in both cases, so a recycled holder does not keep
                    // the faded title of a clicked item.
                    holder.titleTextView.setAlpha(0.5f)
                } else {
                    holder.titleTextView.setAlpha(1.0f)
                }
                // News-family rows never show the ad source logo, even when isAd is set.
                holder.adLogoImageView.visibility = View.GONE
                // mContext is cast to Activity here, so the adapter must be built with an Activity
                // context for the dislike popup to open.
                holder.closeView.setOnClickListener { view ->
                    var popUtil = FitPopupUtil(mContext as Activity, bean.dislikeReasonList)
                    popUtil.setOnClickListener(object : FitPopupUtil.OnCommitClickListener {
                        override fun onClick(reason: MutableList<Int>) {
                            // The listener learns of the close before the reasons are forwarded.
                            // onDislike is called only when at least one reason was picked, and
                            // the toast is shown either way.
                            mOnItemListener?.onClose(index)
                            if (reason.isNotEmpty()) {
                                bean.onDislike(reason)
                            }
                            ToastUtil.showShortToast(mContext, mContext.getString(R.string.oblevel_dislike_msg))
                        }

                    })
                    popUtil.showPopup(view)
                }
                // Impression and show callbacks fire on every bind, including when a row scrolls
                // back into view and is bound again.
                if (bean is BaiduCpuBean) {
                    bean.original.onImpression(holder.itemView)
                }
                bean.onShow()
            } else if (bean is FenvezoAdBean) {
                holder.titleTextView.text = bean.title

                if (isImageBase) {
                    if (bean.images.isNotEmpty()) {
                        ImageLoaderUtil.load(
                            mFragment,
                            bean.images[0],
                            R.drawable.oblevel_default_bg,
                            (holder as ImageBaseViewHolder).imageView,
                            holder is VideoViewHolder
                        )
                    } else {
                        (holder as ImageBaseViewHolder).imageView.visibility = View.GONE
                    }

                    holder.timeView.text =
                        TimeUtil.format(bean.getTimestamp())

                    // Only the visibility of the time view is set here; its text is not.
                    if (holder is VideoViewHolder) {
                        holder.time.visibility =
                            if (bean.isAd) View.GONE else View.VISIBLE
                    }
                }
                holder.labelTextView.text = bean.label
                holder.adFlagLayout.visibility = if (bean.isAd) View.VISIBLE else View.GONE

                // Maps the ad network to its logo; any other source yields null, and the logo is
                // then hidden.
                var res = when (bean.nativeAdsResponse.adSource) {
                    AdSource.FENVEZO -> R.mipmap.oblevel_ad_fenvezo_logo
                    AdSource.GDT -> R.mipmap.oblevel_ad_gdt_logo
                    AdSource.TOUTIAO -> R.mipmap.oblevel_ad_bytedance_logo
                    AdSource.KUAISHOU -> R.mipmap.oblevel_ad_ks_logo
                    else -> null
                }

                if (res != null) {
                    holder.adLogoImageView.visibility = View.VISIBLE
                    // Uses the ImageLoaderUtil.load overload that takes a resource id instead of a
                    // URL.
                    ImageLoaderUtil.load(
                        mFragment,
                        res,
                        R.drawable.oblevel_default_bg,
                        holder.adLogoImageView,
                        true
                    )
                } else {
                    holder.adLogoImageView.visibility = View.GONE
                }


                if (holder is ThreeViewHolder) {
                    if (bean.images.size >= 3) {
                        holder.imageView2.visibility = View.VISIBLE
                        holder.imageView3.visibility = View.VISIBLE
                        ImageLoaderUtil.load(
                            mFragment,
                            bean.images[1],
                            R.drawable.oblevel_default_bg,
                            holder.imageView2
                        )

                        ImageLoaderUtil.load(
                            mFragment,
                            bean.images[2],
                            R.drawable.oblevel_default_bg,
                            holder.imageView3
                        )
                    } else {
                        holder.imageView2.visibility = View.GONE
                        holder.imageView3.visibility = View.GONE
                    }
                } else if (holder is SelfRenderVideoAdViewHolder) {
                    // A View can have only one parent, so the ad's video view is detached from its
                    // old container before being added here. It is moved only when it is not
                    // already in this holder's container, which avoids a remove and add on every
                    // rebind.
                    val videoView = bean.nativeAdsResponse.videoView
                    val parent = videoView.parent as ViewGroup?
                    if (videoView != null && parent != holder.videoContainer) {
                        if (parent != null) {
                            parent.removeView(videoView)
                        }
                        holder.videoContainer.addView(
                            videoView,
                            RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                }


                // Unlike the news branch, this popup does not pass the chosen reasons on to the
                // bean.
                holder.closeView.setOnClickListener { view ->
                    var popUtil = FitPopupUtil(mContext as Activity, bean.dislikeReasonList)
                    popUtil.setOnClickListener(object : FitPopupUtil.OnCommitClickListener {
                        override fun onClick(reason: MutableList<Int>) {
                            // For Fenvezo ads only the listener and the toast run here; the chosen
                            // reasons are not passed to the bean.
                            mOnItemListener?.onClose(index)

                            ToastUtil.showShortToast(mContext, mContext.getString(R.string.oblevel_dislike_msg))
                        }

                    })
                    popUtil.showPopup(view)
                }
                // The bean receives the row's base view group on every bind.
                bean.onShow(holder.baseViewGroup as ViewGroup)
            }
        } else if (holder is HotViewHolder) {
            // The rank text is the adapter position itself. Positions 1, 2 and 3 get their own
            // backgrounds and every other position gets oblevel_hot_bg; for example, position 2
            // shows "2" on oblevel_hot_two_bg.
            if (bean is HotNewsBean) {
                holder.item.text = position.toString()
                when (position) {
                    1 -> {
                        holder.item.setBackgroundResource(R.drawable.oblevel_hot_one_bg)
                    }
                    2 -> {
                        holder.item.setBackgroundResource(R.drawable.oblevel_hot_two_bg)
                    }
                    3 -> {
                        holder.item.setBackgroundResource(R.drawable.oblevel_hot_three_bg)
                    }
                    else -> {
                        holder.item.setBackgroundResource(R.drawable.oblevel_hot_bg)
                    }
                }
                holder.titleTextView.text = bean.title
                holder.description.text = bean.brief
                holder.num.text = bean.hotNumber.toString()
                // Only the exact tag "down" shows the down arrow; every other value shows the up
                // arrow.
                if (bean.hotTag == "down") {
                    holder.up.setImageResource(R.drawable.oblevel_ic_down)
                } else {
                    holder.up.setImageResource(R.drawable.oblevel_ic_up)
                }
                // Hot rows load through the context rather than the fragment, unlike the other
                // image loads in this adapter.
                if (bean.images.isNotEmpty()) {
                    ImageLoaderUtil.load(
                        mContext,
                        bean.images[0],
                        R.drawable.oblevel_default_bg,
                        holder.imageView, true
                    )
                    holder.imageView.visibility = View.VISIBLE
                } else {
                    holder.imageView.visibility = View.GONE
                }

                holder.itemView.setOnClickListener {
                    // Clicks on the row at position 0 are ignored, so it never reaches onClick or
                    // the listener.
                    if (position == 0) return@setOnClickListener
                    bean.onClick()
                    mOnItemListener?.onNewsItemClick(bean, position)
                }
            }
        } else if (holder is ExpressNativeAdViewHolder) {
            // Each express bean renders into the container and is given a dislike callback, which
            // reports the shifted index before forwarding the reason to the bean.
            if (bean is FenvezoAdExpressBean) {
                bean.onShow(holder.containerView) { reason ->
                    mOnItemListener?.onClose(index)
                    bean.onDislike(reason)
                }
            } else if (bean is BytedanceAdExpressBean) {
                bean.onShow(holder.containerView) {
                    mOnItemListener?.onClose(index)
                    bean.onDislike(it)
                }
            }

        } else if (holder is BaseCustomViewHolder) {
            // Custom holders do their own binding and receive the bean and its unshifted position.
            holder.bindBaseView(bean, position)
        }
    }

    /**
     * 设置监听事件
     */
    fun setOnItemListener(listener: OnItemListener) {
        // The callbacks read this field when an event fires, not when a row is bound, so rows that
        // are already bound use the newest listener.
        this.mOnItemListener = listener
    }

}

/*
 * Base for feed ad items: it adds a slot id and an AdSource to the shared BaseBean fields and
 * gives subclasses empty lifecycle hooks to override.
 */
package com.oblevel.sdk.news.data.bean

open class AdBean(
	override val id: String,
	open val slotId: String,
	override val displayType: BaseBean.DisplayType,
	override val channelType: TabBean.ChannelType,
	override val newsTab: String,
	override val dislikeReasonList: List<String> = emptyList(),
	open val adSource: AdSource
) : BaseBean(id, displayType, channelType, newsTab, dislikeReasonList) {

	/**
	 * value is the string passed on in reports, as FenvezoAdBaseBean does for adPlatform.
	 */
	enum class AdSource(val value: String) {

		BYTEDANCE("toutiao"),		// 头条广告
		FENVEZO("fenvezo"),				// adroi广告
		SELF("self"),					// 自身广告
		DETAIL("detail"),
		NEWS1("news1"),
		NEWS2("news2"),
		VIDEO1("video1"),
		VIDEO2("video2"),
		DRAW_NATIVE("draw_native"),
		GRID_DRAW("grid_draw"),
		GRID_DRAW_NATIVE("grid_draw_native")
	}

	/**
	 * 资源释放，跟随生命周期
	 */
	open fun onDestroy() {}

	/**
	 * 重新加载，跟随生命周期
	 */
	open fun onResume() {}

	/**
	 * 用户点击不喜欢
	 */
	fun onDislike(reason: String) {}
}

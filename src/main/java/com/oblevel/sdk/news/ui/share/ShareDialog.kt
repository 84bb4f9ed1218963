package com.oblevel.sdk.news.ui.share

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.SimpleNewsBean

/**
 * Bottom sheet with the share targets; a target whose app is missing is hidden.
 */
class ShareDialog(private val activity: Activity) : Dialog(activity, R.style.OblevelDialogTheme) {

    private var mBean: SimpleNewsBean? = null

    init {
        setContentView(R.layout.oblevel_sdk_dialog_share)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTarget(R.id.share_wx, ShareType.WX)
        setTarget(R.id.share_wx_circle, ShareType.WX_CIRCLE)
        setTarget(R.id.share_qq, ShareType.QQ)
        setTarget(R.id.share_qzone, ShareType.QZONE)
        findViewById<View>(R.id.share_cancel).setOnClickListener { dismiss() }
    }

    private fun setTarget(id: Int, type: ShareType) {
        findViewById<View>(id).setOnClickListener {
            dismiss()
            mBean?.let {
                ShareUtils.shareToApp(type, activity, ShareUtils.convertNewsBeanToShareWebsiteInfo(it), null)
            }
        }
    }

    private fun showTarget(id: Int, available: Boolean) {
        findViewById<View>(id).visibility = if (available) View.VISIBLE else View.GONE
    }

    /**
     * Shows the targets for the article; without one there is nothing to share. Which apps are
     * there is asked each time, as the share SDKs start with the article page.
     */
    fun show(bean: SimpleNewsBean?) {
        mBean = bean ?: return
        val qqInstalled = ShareUtils.isQQInstalled(activity)
        showTarget(R.id.share_wx, ShareUtils.isWxInstalled())
        showTarget(R.id.share_wx_circle, ShareUtils.isWxInstalled())
        showTarget(R.id.share_qq, qqInstalled && ShareUtils.isSupportShareToQQ(activity))
        showTarget(R.id.share_qzone, qqInstalled && ShareUtils.isSupportPushToQZone(activity))
        show()
    }
}

/*
 * Turns a share request for a news item into a WeChat chat or Moments message, a QQ or QZone
 * share, or a system share-sheet intent. The public shareToApp copies website or image info into a
 * ShareInfo. For a website with an image URL, it first downloads a thumbnail on an IO coroutine
 * and may save it to the app's external files folder, then returns to the main thread to send by
 * ShareType. The QQ and WeChat SDK handles stay null until initQQ and initWX run. A single stored
 * listener receives QQ callbacks and onWeChatResult, so each new share replaces the previous
 * caller's listener.
 */
package com.oblevel.sdk.news.ui.share

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.oblevel.sdk.image.ImageLoaderUtil
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.ToastUtil
import com.oblevel.sdk.utils.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ShareUtils {
    /**
     * Set only by initQQ when a QQ app id is configured; while null, QQ and QZone shares do
     * nothing and isQQInstalled returns false.
     */
    private var mTencent: Tencent? = null

    /**
     * Set only by initWX when a WeChat app id is configured; while null, WeChat sends count as
     * failed and show the error toast.
     */
    private var mIWXAPI: IWXAPI? = null

    /**
     * Shared by every share: the QQ listener callbacks and onWeChatResult report here, and the
     * next shareToApp call replaces it.
     */
    private var mListener: ((success: Boolean) -> Unit)? = null

    /**
     * Size handed to ImageLoaderUtil.download for the website thumbnail.
     */
    const val THUMB_SIZE = 150

    fun shareToApp(
        type: ShareType,
        activity: Activity,
        shareWebsiteInfo: ShareWebsiteInfo?,
        shareImageInfo: ShareImageInfo?,
        listener: ((success: Boolean) -> Unit)? = null
    ) {
        // Stored before any branch so that a result arriving later, even after the async download,
        // reaches this caller's listener.
        mListener = listener
        // Website info wins when both are given; when both are null nothing is shared and the
        // listener is never called.
        if (shareWebsiteInfo != null) {
            val shareInfo = ShareInfo()
            shareInfo.title = shareWebsiteInfo.title
            shareInfo.description = shareWebsiteInfo.description
            shareInfo.url = shareWebsiteInfo.url
            shareInfo.imgUrl = shareWebsiteInfo.imgUrl
            shareInfo.shareContentType = ShareContentType.WEBSITE
            val imgUrl = shareWebsiteInfo.imgUrl
            if (!imgUrl.isNullOrBlank()) {
                // The download suspends until its callback resumes, so the share waits for the
                // thumbnail and any local copy.
                GlobalScope.launch(Dispatchers.IO) {
                    val result = getBitmapAndFilePath(activity, imgUrl)
                    shareInfo.icon = result.first
                    shareInfo.imgLocalUrl = result.second
                    // Sending and toasts run back on the main thread; the SDK calls receive the
                    // Activity.
                    withContext(Dispatchers.Main) {
                        shareToApp(type, activity, shareInfo)
                    }
                }
            } else {
                // Without an image URL, icon and imgLocalUrl stay unset, so WeChat sends no
                // thumbnail and QQ gets no image key.
                shareToApp(type, activity, shareInfo)
            }
        } else if (shareImageInfo != null) {
            val shareInfo = ShareInfo()
            shareInfo.imgUrl = shareImageInfo.imgUrl
            shareInfo.imgLocalUrl = shareImageInfo.imgLocalUrl
            shareInfo.shareContentType = ShareContentType.IMAGE
            // The image itself, read from its local file, is what WeChat sends and its thumbnail.
            shareInfo.icon = BitmapFactory.decodeFile(shareImageInfo.imgLocalUrl)
            shareToApp(type, activity, shareInfo)
        }
    }

    /**
     * Downloads the image; when storage permissions are granted, also saves it locally
     * and returns the saved file path alongside the bitmap.
     */
    private suspend fun getBitmapAndFilePath(
        activity: Activity,
        imageUrl: String
    ): Pair<Bitmap?, String?> {
        // Bridges the loader's callback into a suspend result. isDone ensures only the first
        // callback resumes, because resuming a continuation twice throws.
        return suspendCoroutine { continuation ->
            val isDone = AtomicBoolean(false)
            ImageLoaderUtil.download(
                activity,
                imageUrl,
                THUMB_SIZE
            ) { bitmap ->
                if (bitmap == null) {
                    // Three outcomes: no bitmap gives (null, null); both storage permissions give
                    // (bitmap, saved path, or null if saving failed); otherwise (bitmap, null).
                    if (!isDone.getAndSet(true)) {
                        continuation.resume(Pair(null, null))
                    }
                } else if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The save runs on whatever thread delivers the callback, before the coroutine
                    // resumes.
                    val filePath = saveBitmapToSDCard(bitmap, getFilesPath(activity.applicationContext))
                    if (!isDone.getAndSet(true)) {
                        continuation.resume(Pair(bitmap, filePath))
                    }
                } else if (!isDone.getAndSet(true)) {
                    continuation.resume(Pair(bitmap, null))
                }

            }
        }
    }

    private fun shareToApp(
        type: ShareType,
        activity: Activity,
        shareInfo: ShareInfo
    ) {
        // WX and WX_CIRCLE differ only in the scene passed (session vs timeline). QQ uses one
        // method for both content types, while QZONE splits image and web page.
        when (type) {
            ShareType.WX -> {
                if (shareInfo.shareContentType == ShareContentType.IMAGE) {
                    shareImgWX(activity, SendMessageToWX.Req.WXSceneSession, shareInfo)
                } else {
                    shareWebPageWX(activity, SendMessageToWX.Req.WXSceneSession, shareInfo)
                }
            }
            ShareType.WX_CIRCLE -> {
                if (shareInfo.shareContentType == ShareContentType.IMAGE) {
                    shareImgWX(activity, SendMessageToWX.Req.WXSceneTimeline, shareInfo)
                } else {
                    shareWebPageWX(activity, SendMessageToWX.Req.WXSceneTimeline, shareInfo)
                }
            }
            ShareType.QQ -> {
                shareQQFriend(activity, shareInfo)
            }
            ShareType.QZONE -> {
                if (shareInfo.shareContentType == ShareContentType.IMAGE) {
                    shareImgQZone(activity, shareInfo)
                } else {
                    shareQZone(activity, shareInfo)
                }
            }
        }
    }

    fun initWX(context: Context) {
        // Without a configured WeChat id this is skipped, leaving the handle null.
        SdkAppInstance.shareConfig?.wxAppId?.let {
            mIWXAPI = WXAPIFactory.createWXAPI(context, SdkAppInstance.shareConfig?.wxAppId, false)
            mIWXAPI?.registerApp(SdkAppInstance.shareConfig?.wxAppId)
        }
    }

    private fun shareWebPageWX(
        context: Context,
        reqScene: Int,
        info: ShareInfo
    ) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = info.url
        val msg = WXMediaMessage(webpage)
        msg.title = info.title
        msg.description = info.description
        // The thumbnail is optional: it is absent when no image URL was given or the download
        // returned null.
        info.icon?.let {
            msg.setThumbImage(it)
        }
        val req = SendMessageToWX.Req()
        // The transaction tag is the type followed by the current milliseconds, e.g. "webpage"
        // plus the time value.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = reqScene
        // A missing API handle counts as a failed send, the same as sendReq returning false.
        val sent = mIWXAPI?.sendReq(req) ?: false
        if (!sent) {
            ToastUtil.showShortToast(context, "分享时发生错误")
        }
    }

    private fun shareImgWX(
        context: Context,
        reqScene: Int,
        info: ShareInfo
    ) {
        // The full image and its thumbnail both come from the same decoded bitmap; the non-null
        // assertion below requires that decode to have succeeded.
        val imageObj = WXImageObject(info.icon)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObj
        msg.thumbData = bmpToByteArray(info.icon!!, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = reqScene
        val sent = mIWXAPI?.sendReq(req) ?: false
        if (!sent) {
            ToastUtil.showShortToast(context, "分享时发生错误")
        }
    }

    /**
     * Skipped when no QQ id is configured; the instance is built with the application context.
     */
    fun initQQ(context: Context) {
        SdkAppInstance.shareConfig?.qqAppId?.let {
            mTencent = Tencent.createInstance(SdkAppInstance.shareConfig?.qqAppId, context.applicationContext)
        }
    }

    fun isQQInstalled(context: Context): Boolean {
        // Reports false rather than failing when initQQ has not created the instance.
        return mTencent?.isQQInstalled(context.applicationContext) ?: false
    }

    fun isWxInstalled(): Boolean {
        return mIWXAPI?.isWXAppInstalled ?: false
    }

    /**
     * Static SDK checks that do not need initQQ to have run.
     */
    fun isSupportShareToQQ(context: Context): Boolean {
        return Tencent.isSupportShareToQQ(context)
    }

    fun isSupportPushToQZone(context: Context): Boolean {
        return  Tencent.isSupportPushToQZone(context)
    }

    private fun shareQQFriend(
        context: Activity,
        info: ShareInfo
    ) {
        val params = Bundle()
        // 1: web page share, 5: image share
        val shareType = if (info.shareContentType == ShareContentType.WEBSITE) 1 else 5
        params.putInt("req_type", shareType)
        params.putString("title", info.title)
        params.putString("summary", info.description)
        params.putString("targetUrl", info.url)
        // A saved local file is preferred; the remote URL is used only when there is no local
        // path.
        if (info.imgLocalUrl.isNullOrBlank()) {
            params.putString("imageUrl", info.imgUrl)
        } else {
            params.putString("imageLocalUrl", info.imgLocalUrl)
        }
        // Passes whatever appName the ShareInfo holds; shareToApp never sets it.
        params.putString("appName", info.appName)
        mTencent?.shareToQQ(context, params, getQQShareListener(context.applicationContext))
    }

    private fun shareImgQZone(
        context: Activity,
        info: ShareInfo
    ) {
        val params = Bundle()
        // Uses the same image request type as shareQQFriend and is sent through shareToQQ, with
        // only the local image path and cflag set.
        params.putInt("req_type", 5)
        params.putString("imageLocalUrl", info.imgLocalUrl)
        params.putInt("cflag", 1)
        mTencent?.shareToQQ(context, params, getQQShareListener(context.applicationContext))
    }

    private fun shareQZone(
        context: Activity,
        info: ShareInfo
    ) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", info.title)
        params.putString("summary", info.description)
        params.putString("targetUrl", info.url)
        val imgLocalUrl = info.imgLocalUrl
        val imgUrl = info.imgUrl
        // Unlike shareQQFriend, the remote URL is preferred here, with the local file as a
        // fallback; if both are blank no image key is added.
        if (!imgUrl.isNullOrBlank()) {
            val imgUrlList = arrayListOf(imgUrl)
            params.putStringArrayList("imageUrl", imgUrlList)
        } else if (!imgLocalUrl.isNullOrBlank()) {
            val imgUrlList = arrayListOf(imgLocalUrl)
            params.putStringArrayList("imageLocalUrl", imgUrlList)
        }
        mTencent?.shareToQzone(context, params, getQQShareListener(context))
    }

    /**
     * QQ SDK Callback
     */
    fun getQQShareListener(
        context: Context
    ): IUiListener {
        // Each outcome except onWarning reports to the shared listener and then shows a toast;
        // onWarning neither calls the listener nor shows anything.
        return object : IUiListener {
            override fun onComplete(response: Any) {
                mListener?.invoke(true)
                ToastUtil.showShortToast(context, "分享成功")
            }

            override fun onCancel() {
                mListener?.invoke(false)
                ToastUtil.showShortToast(context, "取消分享")
            }

            override fun onError(uiError: UiError) {
                mListener?.invoke(false)
                LogUtil.e("qq err= " + uiError.errorMessage)
                ToastUtil.showShortToast(context, "分享失败")
            }

            override fun onWarning(warningCode: Int) {
            }
        }
    }

    /**
     * Releases both SDK handles but leaves the fields set.
     */
    fun releaseResource() {
        mTencent?.releaseResource()
        mIWXAPI?.detach()
    }

    /**
     * Tags are unique only to the millisecond, so two requests in the same millisecond would share
     * a tag.
     */
    private fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }

    /**
     * Returns null when no directory is available or writing throws. Every save uses the same file
     * name, so each share overwrites the previous image.
     */
    private fun saveBitmapToSDCard(bitmap: Bitmap, filePath: String?): String? {
        if (filePath == null) return null
        val saveDirectory = File(filePath)
        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs()
        }
        try {
            val file = File(saveDirectory, "share.png")
            val out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.close()
            return file.path
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    private fun getFilesPath(context: Context): String? {
        // A path is returned when storage is mounted or not removable, e.g. "<external files
        // dir>/images/". It is null when getExternalFilesDir returns null.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
        ) {
            // images folder inside the app's external files directory
            val externalFilesDir = context.getExternalFilesDir(null)
            externalFilesDir?.path?.let { "$it${File.separator}images${File.separator}" }
        } else null
    }

    /**
     * A null abstract becomes "", and the image URL is the first entry or "" when there are none.
     */
    fun convertNewsBeanToShareWebsiteInfo(simpleNewsBean: SimpleNewsBean): ShareWebsiteInfo {
        val images = simpleNewsBean.images
        return ShareWebsiteInfo(
            simpleNewsBean.title,
            simpleNewsBean.abstract ?: "",
            simpleNewsBean.shareUrl,
            if (images.isNullOrEmpty()) "" else images[0]
        )
    }

    /**
     * Shares the news link through the system share sheet; LeEco devices get
     * their own share extras including a locally saved thumbnail.
     */
    fun shareUrl(activity: Activity, simpleNewsBean: SimpleNewsBean?) {
        simpleNewsBean ?: return
        // LeEco devices get their own extras and a locally saved image path; all other devices get
        // a plain-text share.
        if (DeviceInfoUtils.getManufacturer() == "LeMobile" || DeviceInfoUtils.getBrand() == "LeEco") {
            val images = simpleNewsBean.images
            // With no images the download is requested with an empty URL; the resulting path may
            // be null and is still put in the intent.
            val imgUrlFirst = if (images.isNullOrEmpty()) "" else images[0]
            GlobalScope.launch(Dispatchers.IO) {
                val result = getBitmapAndFilePath(activity, imgUrlFirst)
                val imgLocalPath = result.second
                withContext(Dispatchers.Main) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.type = "text/plain"
                    intent.putExtra("leshareWebLinkUrl", simpleNewsBean.shareUrl);
                    intent.putExtra(Intent.EXTRA_TITLE, simpleNewsBean.title);
                    intent.putExtra(Intent.EXTRA_TEXT, simpleNewsBean.abstract ?: "")
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, imgLocalPath)
                    activity.startActivity(intent)
                }
            }

        } else {
            // The text is the title and share URL joined by a space, e.g. title "A" and URL "u"
            // give "A u".
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, simpleNewsBean.title + " " + simpleNewsBean.shareUrl)
            activity.startActivity(intent)
        }
    }

    fun shareUrl(activity: Activity, newsBean: NewsBean?) {
        // A null bean is ignored; otherwise it is converted and handled by the SimpleNewsBean
        // overload.
        newsBean ?: return
        shareUrl(activity, newsBean.toSimpleNewsBean())
    }

    /**
     * The WeChat send methods never call the listener themselves; within this object, WeChat
     * results reach the caller only through this method.
     */
    fun onWeChatResult(success: Boolean) {
        mListener?.invoke(success)
    }
}

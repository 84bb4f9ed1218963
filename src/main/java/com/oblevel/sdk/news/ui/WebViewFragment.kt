/*
 * Shows a news item's detail page in a WebView, set up from the fragment arguments and the SDK's
 * global settings. The companion factories put the beans into the arguments. onCreateView reads
 * them and calls initWebView, which configures the WebView and loads the detail URL. The inner
 * WebViewClient and WebChromeClient drive the progress bar and error hint, inject a script after
 * loads, pass events on to externally set clients, and handle full-screen video by swapping in a
 * custom view and forcing landscape. Pages talk back through a JavaScript bridge whose
 * navigationChange messages become a ShareObject for the registered callback, and onDestroy tears
 * the WebView down and reports the stay time.
 */
package com.oblevel.sdk.news.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.sdk.news.provider.WebViewScrollListener
import com.oblevel.sdk.news.ui.share.ShareUtils
import com.oblevel.sdk.news.utils.DownloadUtil
import com.oblevel.sdk.news.utils.DownloadUtils
import com.oblevel.sdk.news.utils.InjectUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.UrlUtils
import com.oblevel.sdk.news.view.HintView
import org.json.JSONObject
import kotlin.math.abs

/**
 * Webview网页加载
 */
class WebViewFragment : Fragment() {
    /**
     * Set only by the NewsBean factory; it is the only thing onDestroy reports stay time to, so
     * fragments built from a SimpleNewsBean report nothing.
     */
    private var newsBean: NewsBean?      = null
    /**
     * Supplies detailUrl and isAd; when it or its URL is null, initWebView returns early and no
     * page loads.
     */
    private var simpleNewsBean: SimpleNewsBean? = null
    private var webView: WebView?                    = null
    private lateinit var progressBar: ProgressBar
    private lateinit var hintView: HintView
    @Volatile
    private var oldProgress = 0
    private var originalUrl: String? = null
    private var scrollListener: WebViewScrollListener? = null
    /**
     * Kept so onBackPressed can close a full-screen video through the same client that opened it.
     */
    private var webChromeClient: WebChromeClient? = null
    /**
     * Both external clients are read when each event fires, so setting one later affects only
     * events after that.
     */
    private var externalWebViewClient: WebViewClient? = null
    private var externalWebChromeClient: WebChromeClient? = null
    /**
     * Raw Y of the last touch-down, compared on touch-up to tell a vertical swipe from a tap.
     */
    private var startY = 0f
    private val viewModel: WebViewViewModel by viewModels()
    /**
     *是否为暗黑模式
     */
    private var darkMode = false
    /**
     * True on API 29 and later, where WebSettings.forceDark is set; only when false does
     * onProgressChanged re-inject script and dark mode early.
     */
    private var supportDark = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Latest share data posted by the page; stays null until the page sends a navigationChange
     * message.
     */
    var shareObject: ShareObject? = null
    private var navigationChangeCallback: ((shareObject: ShareObject) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout: ViewGroup = inflater.inflate(R.layout.oblevel_fragment_webview, container, false) as ViewGroup
        // A view made again replaces the WebView of the one before, which goes.
        webView?.destroy()
        webView = layout.findViewById(R.id.web_view)
        progressBar = layout.findViewById(R.id.progress_bar)
        hintView = layout.findViewById(R.id.hint_view)

        newsBean = arguments?.getParcelable(BEAN)
        simpleNewsBean = arguments?.getParcelable(SIMPLE_NEWS_BEAN)
        // Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES gives true, and NO or
        // UNDEFINED give false.
        darkMode = (requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        initWebView(simpleNewsBean?.detailUrl, simpleNewsBean?.isAd)
        // Returns false so the WebView still gets every event for scrolling and clicks. The
        // listener fires only when down and up are more than 20 px apart: down at 500 and up at
        // 470 is 30 and fires, up at 490 is 10 and does not.
        webView?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    if (abs(startY - event.rawY) > 20) {
                        scrollListener?.scroll()
                    }
                }
            }
            return@setOnTouchListener false
        }
        return layout
    }

    /**
     * The fragment lifecycle runs this before onCreateView; each sharing SDK is set up only when
     * its app id is configured and non-blank.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.enterTime // the stay time counts from here
        if (!SdkAppInstance.shareConfig?.qqAppId.isNullOrBlank()) {
            ShareUtils.initQQ(requireContext())
        }
        if (!SdkAppInstance.shareConfig?.wxAppId.isNullOrBlank()) {
            ShareUtils.initWX(requireContext())
        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView(url: String?, isAd: Boolean?) {
        if (url == null) return
        // Before onCreateView assigns the WebView, or after onDestroy clears it, there is nothing
        // to configure.
        val webSettings = webView?.settings ?: return

        //WebView配置
        with(webSettings) {
            //支持Js
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            //支持插件
            pluginState = WebSettings.PluginState.ON
            //设置图片策略
            setBlockImages(this, SdkAppInstance.blockImages, isAd)
            //恢复默认缓存
            cacheMode = WebSettings.LOAD_DEFAULT
            //设置此属性，可任意比例缩放
            useWideViewPort = true
            //设置WebView是否使用预览模式加载界面。
            loadWithOverviewMode = true
            //支持自动缩放
            setSupportZoom(true)
            //支持缩放
            builtInZoomControls = true
            //隐藏缩放控件
            displayZoomControls = false
            //支持本地存储
            domStorageEnabled = true
            //显示数据库存储
            databaseEnabled = true
            //不允许WebView支持多屏窗口
            setSupportMultipleWindows(false)
            //在UA中添加信息
            userAgentString = "$userAgentString Oblevel"
            //强制黑暗模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Only NO, UNDEFINED and YES are matched; any other night value leaves forceDark
                // at the WebView default.
                when (requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                        //亮模式强制关闭
                        this.forceDark = WebSettings.FORCE_DARK_OFF
                    }
                    Configuration.UI_MODE_NIGHT_YES -> {
                        //暗模式强制开启
                        this.forceDark = WebSettings.FORCE_DARK_ON
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //设置音频播放不需要用户手动点击Play
                mediaPlaybackRequiresUserGesture = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //设置文本缩放的算法
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //安全页面不加载HTTP内容
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            // If the setter throws, the error is printed and the rest of the setup still runs.
            try {
                allowFileAccess = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        webView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView?.webViewClient = getWebViewClient()
        webChromeClient = getWebChromeClient()
        webView?.webChromeClient = webChromeClient
        // Page script reaches OblevelSdkWebViewBridge.postMessage through the object registered
        // under JAVASCRIPT_INTERFACE.
        webView?.addJavascriptInterface(OblevelSdkWebViewBridge(this), JAVASCRIPT_INTERFACE)
        // Works only while SdkAppInstance.canWebViewDownload is true, and only APKs are handed on.
        // "x.apk" matches by its URL, and a URL with no extension still matches when the guessed
        // file name ends in "apk". Other file types are dropped, and the cookie is passed so the
        // download keeps the page's session.
        webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
            if (!SdkAppInstance.canWebViewDownload) return@setDownloadListener
            val cookie = CookieManager.getInstance().getCookie(url)
            val fileName = DownloadUtils.guessFileName(contentDisposition, Environment.DIRECTORY_DOWNLOADS, url, mimetype)
            if (url.endsWith(".apk") || fileName.endsWith("apk")) {
                DownloadUtil.getInstance().downloadAPK(url, fileName, userAgent, cookie, mimetype)
            }
        }
        // Loads after the clients and the bridge are attached, so the first page already gets
        // them.
        webView?.loadUrl(url)
    }


    /**
     * Ads always load images whatever the global setting; for other pages, including a null isAd,
     * blockImages true turns off automatic image loading and blocks network images.
     */
    private fun setBlockImages(settings: WebSettings, blockImages: Boolean, isAd: Boolean?) {
        if (isAd == true) {
            settings.loadsImagesAutomatically = true
            settings.blockNetworkImage = false
        } else {
            settings.loadsImagesAutomatically = !blockImages
            settings.blockNetworkImage = blockImages
        }
    }

    /**
     * 设置外部的WebViewClient
     */
    fun setWebViewClient(webViewClient: WebViewClient) {
        externalWebViewClient = webViewClient
    }

    /**
     * 设置外部的WebChromeClient
     */
    fun setWebChromeClient(webChromeClient: WebChromeClient) {
        externalWebChromeClient = webChromeClient
    }

    /**
     * 添加JavaScript接口
     */
    fun addJavascriptInterface(obj: Any, interfaceName: String) {
        // Does nothing while webView is null. An interface added after a page has loaded shows up
        // in JavaScript only after the next load.
        webView?.addJavascriptInterface(obj, interfaceName)
    }

    /**
     * 获取WebViewClient
     */
    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            /**
             * Returning true cancels the navigation, which happens for any URL whose scheme
             * UrlUtils does not support; URLs with no scheme fall through to the default handling.
             */
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                val urlUri = Uri.parse(url)
                val scheme = urlUri.scheme
                if (scheme != null && url != null && !UrlUtils.isSupportedProtocol(scheme)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            /**
             * The external client gets first claim on each request. The dark.css pseudo-URL is
             * then served from the app's assets, and everything else goes to the network as usual.
             */
            override fun shouldInterceptRequest(
                view: WebView,
                url: String
            ): WebResourceResponse? {
                val response = externalWebViewClient?.shouldInterceptRequest(view, url)
                return if (response != null) {
                    response
                } else if (url.startsWith("https://android_asset/dark.css")) {
                    WebResourceResponse("text/css", "UTF8", view.context.assets.open("dark.css"))
                }else {
                    super.shouldInterceptRequest(view, url)
                }
            }

            /**
             * Shows the progress bar and hides the hint view, so an error view from a failed load
             * is cleared when a retry starts.
             */
            override fun onPageStarted(
                view: WebView,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                externalWebViewClient?.onPageStarted(view, url, favicon)
                val trackUrl = url?.split("?")?.get(0)
                progressBar.visibility = View.VISIBLE
                hintView.visibility = View.GONE
                oldProgress = 0
                if (originalUrl.isNullOrBlank()) {
                    originalUrl = trackUrl
                }
            }

            /**
             * The script is injected before the external client hears of the finish, and dark mode
             * is applied last, once the page is complete.
             */
            override fun onPageFinished(
                view: WebView,
                url: String?
            ) {
                super.onPageFinished(view, url)
                injectJs(view)
                externalWebViewClient?.onPageFinished(view, url)
                oldProgress = 0
                progressBar.visibility = View.GONE
                InjectUtils.forceDarkMode(view, darkMode)
            }

            /**
             * Shows the error view, whose retry action reloads the WebView; the next onPageStarted
             * hides the error view again.
             */
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                externalWebViewClient?.onReceivedError(view, errorCode, description, failingUrl)
                hintView.changeToWebErrorView {
                    view?.reload()
                }
            }
        }
    }

    /**
     * 获取WebChromeClient
     */
    private fun getWebChromeClient(): WebChromeClient{
        // customView and customViewCallback belong to this client instance, which the fragment
        // keeps in webChromeClient.
        return object : WebChromeClient() {
            private var customView: View? = null
            private var customViewCallback: CustomViewCallback? = null
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                externalWebChromeClient?.onProgressChanged(view, newProgress)

                //某些情况下，已经加载完页面并没有处理Js，这边需要再处理一遍
                if (view != null && view.url != null && oldProgress != newProgress && newProgress - oldProgress > 5 && newProgress < 50 && supportDark.not()) {
                    oldProgress = newProgress
                    injectJs(view)
                    InjectUtils.forceDarkMode(view, darkMode)
                }
                // The progress change is animated on API 24 and later.
                if (view != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(newProgress, true)
                    } else {
                        progressBar.progress = newProgress
                    }
                }

            }

            /**
             * A second video view is dismissed at once through its own callback. Otherwise the
             * view is added to the fragment's root ViewGroup, the WebView is hidden and landscape
             * is forced, which onBackPressed later uses as its sign that a video is showing.
             */
            override fun onShowCustomView(
                view: View?,
                callback: CustomViewCallback?
            ) {
                super.onShowCustomView(view, callback)
                if (customView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                customView = view
                (this@WebViewFragment.view as ViewGroup).addView(customView)
                customViewCallback = callback
                webView?.visibility = View.GONE
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            /**
             * The WebView is made visible before the null check, so a call with no custom view
             * still restores it. Otherwise the video view is removed, the page is told it is
             * hidden, and portrait is restored.
             */
            override fun onHideCustomView() {
                webView?.visibility = View.VISIBLE
                if (customView == null) {
                    return
                }
                customView?.visibility = View.GONE
                (this@WebViewFragment.view as ViewGroup).removeView(customView)
                customViewCallback?.onCustomViewHidden()
                customView = null
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                super.onHideCustomView()
            }

            /**
             * Each popup gets a fresh WebView that is never shown. Its first navigation is opened
             * in an outside app through a BROWSABLE ACTION_VIEW intent when the scheme is
             * supported and is dropped otherwise; returning true reports the window as created.
             */
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                if (view != null) {
                    val webView = WebView(view.context)
                    webView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            url: String?
                        ): Boolean {
                            val uri = Uri.parse(url)
                            val scheme = uri.scheme
                            if (scheme == null || !UrlUtils.isSupportedProtocol(scheme)) {
                                return true
                            }
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            startActivity(intent)
                            return true
                        }
                    }
                    val transport = resultMsg?.obj as WebView.WebViewTransport? ?: throw NullPointerException()
                    transport.webView = webView
                    resultMsg?.sendToTarget()
                    return true
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            /**
             * Replaces the default poster with a new 50x50 bitmap, and falls back to the default
             * if creating it throws.
             */
            override fun getDefaultVideoPoster(): Bitmap? {
                var bitmap: Bitmap? = null
                try {
                    bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
                } catch (e: Exception) {
                    bitmap = super.getDefaultVideoPoster()
                }
                return bitmap
            }
        }
    }


    /**
     * Runs only when the host activity handles orientation changes itself. It matches the window's
     * full-screen flags to the forced orientation: full screen in landscape video, and not full
     * screen back in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * Pairs with onPause so the page is paused and resumed along with the fragment; JavaScript
     * timers are handled separately by pauseTimers and resumeTimers.
     */
    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    /**
     * The WebView is stopped and detached from its parent before destroy, and the field is nulled
     * so later calls such as onBackPressed do nothing. Stay time is now minus viewModel.enterTime,
     * e.g. 90000 ms for a minute and a half on the page.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.stopLoading()
        webView?.parent?.let {
            (it as ViewGroup).removeView(webView)
        }
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
        newsBean?.onStay(System.currentTimeMillis() - viewModel.enterTime)
    }

    @Deprecated(message = "Moved to onDestroy!")
    fun stayReport() {

    }

    /**
     * 返回按钮点击事件
     * @return 是否拦截(返回值为true表示已拦截)
     */
    fun onBackPressed(): Boolean {
        // Landscape is asked for only while a full-screen video shows; back first leaves it.
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            webChromeClient?.onHideCustomView()
            return true
        }
        // The current load is stopped before going back; returning false lets the host handle back
        // once there is no history left.
        if (webView?.canGoBack() == true) {
            webView?.stopLoading()
            webView?.goBack()
            return true
        }
        return false
    }

    /**
     * The listener is kept on the instance, not in the arguments, so a fragment the system
     * recreates comes back without it.
     */
    fun setScrollListener(listener: WebViewScrollListener?) {
        scrollListener = listener
    }

    /**
     * WebView timers are process-wide, so this resumes timers for every WebView in the app, not
     * just this one.
     */
    fun resumeTimers() {
        webView?.resumeTimers()
    }

    /**
     * Pauses JavaScript timers in all WebViews of the process.
     */
    fun pauseTimers() {
        webView?.pauseTimers()
    }

    /**
     * 注入JS，加载sds.js
     */
    private fun injectJs(webView: WebView) {
        // The script adds the SDK script tag only if no element with the injectJsSdk class exists
        // yet, so repeated calls from progress and finish add it once per page. Pages without a
        // head element get nothing, and the returned '1' is ignored because no callback is given.
        val js = """
            javascript:function loadInjectJsSdk(){
                var injectJsSdk = document.querySelectorAll('.injectJsSdk');
                if (injectJsSdk.length == 0) {
                    var script = document.createElement('script');
                    script.type = 'text/javascript';
                    script.src = 'https://js.news-sdk.example/js/sds.js';
                    script.setAttribute('class', 'injectJsSdk');
                    var head = document.getElementsByTagName('head')[0];
                    if (head != null) {
                        head.appendChild(script);
                    }
                }
                return '1';
             };
             loadInjectJsSdk()
        """
        // evaluateJavascript runs the script in place on KitKat and later; older releases go
        // through a javascript: URL load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null)
        } else {
            webView.loadUrl("javascript:$js")
        }
    }

    /**
     * 触发对应版本的navigationChange事件
     */
    fun navigationChange(data: JSONObject?) {
        // optString returns "" for missing keys, so every ShareObject field is non-null, with desc
        // stored as abstract. This is called from the bridge, so the callback runs on the
        // WebView's JavaScript thread, not the main thread.
        if (data == null) return
        val url = data.optString("url")
        val title = data.optString("title")
        val icon = data.optString("icon")
        val desc = data.optString("desc")
        val newShareObject = ShareObject(url, title, icon, desc)
        shareObject = newShareObject
        navigationChangeCallback?.invoke(newShareObject)
    }

    /**
     * Takes JSON like {"message":"navigationChange","data":{...}}. Any other message value is
     * ignored, and text that is not valid JSON makes the JSONObject constructor throw.
     */
    private class OblevelSdkWebViewBridge(
        private val webViewFragment: WebViewFragment
    ) {
        @JavascriptInterface
        fun postMessage(message: String) {
            Log.e("WebViewFragment", "receive:$message")
            val json = JSONObject(message)
            when (json.optString("message")){
                "navigationChange" -> {
                    val data = json.optJSONObject("data")
                    webViewFragment.navigationChange(data)
                }
            }
        }
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    fun setOnNavigationChange(callback: (shareObject: ShareObject) -> Unit){
        navigationChangeCallback = callback
    }

    data class ShareObject(
        val url: String,
        val title: String,
        val icon: String?,
        val abstract: String
    )

    companion object {
        private const val BEAN        = "bean"
        private const val SIMPLE_NEWS_BEAN        = "simple_news_bean"
        private const val JAVASCRIPT_INTERFACE = "OblevelSdkWebView"
        /**
         * Stores the full bean and its simple form, so this fragment both loads the page and
         * reports stay time.
         */
        @JvmStatic
        fun newInstance(newsBean: NewsBean, listener: WebViewScrollListener?): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle   = Bundle()
            bundle.putParcelable(BEAN, newsBean)
            bundle.putParcelable(SIMPLE_NEWS_BEAN, newsBean.toSimpleNewsBean())
            fragment.arguments = bundle
            fragment.setScrollListener(listener)
            return fragment
        }

        /**
         * Stores only the simple bean, so the page loads but newsBean stays null and no stay time
         * is reported.
         */
        @JvmStatic
        fun newInstance(simpleNewsBean: SimpleNewsBean, listener: WebViewScrollListener?): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle   = Bundle()
            bundle.putParcelable(SIMPLE_NEWS_BEAN, simpleNewsBean)
            fragment.arguments = bundle
            fragment.setScrollListener(listener)
            return fragment
        }
    }
}

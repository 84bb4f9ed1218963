/*
 * Shows a news tab as a web page inside an embedded WebView, with back, home, progress and error
 * hint controls around it. The companion factory packs a TabBean and a channel type into the
 * arguments. onCreate moves them into a view model, and onCreateView builds the views, configures
 * the WebView through initWebView and loads the tab's URL. Page callbacks drive the progress bar
 * and hint view, and each progress step and finished load runs injectJs to hide one page element.
 * Lifecycle and visibility callbacks pause, resume and finally destroy the WebView, and a tab
 * becoming visible is reported to analytics.
 */
package com.oblevel.sdk.news.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.AnalyticsUtil
import com.oblevel.sdk.news.utils.UrlUtils
import com.oblevel.sdk.news.view.HintView

class WebSubNewsFragment : SubNewsFragment() {

    private lateinit var mWebView: WebView
    private lateinit var mHomeButton: ImageView
    private lateinit var mBackButton: ImageView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mHintView: HintView

    /**
     * The view model holds the tab and type read from the arguments, so getTabBean and onTabChange
     * read them from there rather than from the Bundle.
     */
    private val viewModel: BaseSubNewsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.mTabBean = arguments?.getParcelable("tabBean")
        // A missing type falls back to NEWS.
        viewModel.mType = arguments?.getString("type") ?: TabBean.ChannelType.NEWS.value
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(
            R.layout.oblevel_sdk_fragment_sub_news_web,
            container,
            false
        )

        // A view made again replaces the WebView of the one before, which goes.
        if (::mWebView.isInitialized) mWebView.destroy()
        mWebView = layout.findViewById(R.id.web_view)
        mHomeButton = layout.findViewById(R.id.home)
        mBackButton = layout.findViewById(R.id.back)
        // Back steps through the WebView's own history only; on the first page of that history a
        // click does nothing.
        mBackButton.setOnClickListener {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            }
        }
        mProgressBar = layout.findViewById(R.id.progress_bar)
        mHintView = layout.findViewById(R.id.hint_view)

        initWebView()

        // The URL is read once per view creation; when the tab has no extend or no url, nothing is
        // loaded and the home button below does nothing.
        val url = viewModel.mTabBean?.extend?.url
        url?.let {
            mWebView.loadUrl(url)
        }

        // Home loads the tab's starting URL captured above, not the current page, so it returns
        // there from any page reached by links.
        mHomeButton.setOnClickListener {
            url?.let {
                mWebView.loadUrl(url)
            }
        }

        return layout
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    /**
     * Pausing the WebView along with the fragment lets it stop extra work such as animations while
     * not in the foreground; onResume undoes this.
     */
    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    /**
     * Tab pagers call this when the page is shown or hidden, possibly before the fragment is
     * added, which is why the WebView is touched only once isAdded is true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isAdded) {
            if (isVisibleToUser) {
                mWebView.onResume()
            } else {
                mWebView.onPause()
            }
        }
        // Runs on every visibility change; onTabChange itself reports only when the tab is now
        // visible.
        onTabChange()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The WebView is detached from its parent before destroy so the view tree no longer holds
        // it.
        val parent = mWebView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mWebView)
        }
        mWebView.removeAllViews()
        mWebView.destroy()
    }

    private fun initWebView() {
        val webSetting = mWebView.settings

        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.pluginState = WebSettings.PluginState.ON

        webSetting.loadsImagesAutomatically = true
        webSetting.blockNetworkImage = false
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        // Together these make the page lay out at its declared viewport width and start zoomed out
        // to fit the screen.
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.setSupportZoom(true)
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = false
        webSetting.domStorageEnabled = true
        webSetting.databaseEnabled = true

        // With multiple windows off, links meant for a new window load in this same WebView.
        webSetting.setSupportMultipleWindows(false)
        // The default user agent is kept, with " Oblevel" appended.
        webSetting.userAgentString = "${webSetting.userAgentString} Oblevel"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.mediaPlaybackRequiresUserGesture = true
        }
        // mixedContentMode exists from API 21. A secure page loads nothing over plain HTTP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        mWebView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        mWebView.webViewClient = object : WebViewClient() {
            // Returning true drops the navigation, so a URL whose scheme UrlUtils does not accept
            // is never loaded. URLs with no scheme, or with a supported one, go to the default
            // handling, which lets the WebView load them.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                val uri = Uri.parse(url)
                if (uri.scheme != null && url != null) {
                    if (!UrlUtils.isSupportedProtocol(uri.scheme!!)) {
                        return true
                    }
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

            // Each new page start hides a shown error hint, so a retry from the hint clears it
            // once loading begins.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mProgressBar.visibility = View.VISIBLE
                mHintView.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mProgressBar.visibility = View.GONE

                // The script is also injected from onProgressChanged; running it again at the end
                // covers an element that appears late.
                view?.let { injectJs(it) }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // ERROR_UNKNOWN gets only the default handling and shows no hint; every other
                // error code brings up the web error view, whose retry reloads the page.
                if (errorCode == ERROR_UNKNOWN) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    return
                }
                super.onReceivedError(view, errorCode, description, failingUrl)
                mHintView.changeToWebErrorView {
                    view?.reload()
                }
            }
        }

        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (view != null) {
                    // The animated setProgress overload exists from API 24 (N); older versions set
                    // the value directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true)
                    } else {
                        mProgressBar.progress = newProgress
                    }
                    // The bar is hidden at 100 here as well as in onPageFinished, whichever comes
                    // first.
                    if (newProgress >= 100) {
                        mProgressBar.visibility = View.GONE
                    }

                    // Injected on every progress step, so one load may run the script many times;
                    // each run adds another DOMContentLoaded listener and starts its own retry
                    // chain.
                    injectJs(view)
                }
            }
        }
    }

    // Hides the share bar button on snssdk.com pages, retrying while the page loads
    private fun injectJs(webView: WebView) {
        // evaluateJavascript exists from API 19 (KITKAT); older versions run the same script by
        // loading it as a javascript: URL. Retry trace: the first call has no argument, so
        // localRetry is 0; each miss schedules the next try 500 ms later with localRetry + 1, and
        // the call with retry 6 returns at once, so there are at most six searches over about 2.5
        // seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(
                """
            javascript: function clear_widget(retry) {
                if (retry > 5) {
                    return
                }
                var localRetry = 0
                if (retry == undefined) {
                    localRetry = 0
                } else {
                    localRetry = retry
                }
                var share_bar_btn = document.getElementsByClassName('share-bar-btn');
                if (share_bar_btn != undefined && share_bar_btn.length > 0) {
                    share_bar_btn[0].style.display = 'none';
                } else {
                    setTimeout(function () { clear_widget(localRetry + 1) }, 500);
                }
            };
            if (window.location.href.search('snssdk.com') >= 0) {
                document.addEventListener('DOMContentLoaded', clear_widget, false);
                clear_widget();
            }
        """, null
            )
        } else {
            val js = """
            javascript: function clear_widget(retry) {
                if (retry > 5) {
                    return
                }
                var localRetry = 0
                if (retry == undefined) {
                    localRetry = 0
                } else {
                    localRetry = retry
                }
                var share_bar_btn = document.getElementsByClassName('share-bar-btn');
                if (share_bar_btn != undefined && share_bar_btn.length > 0) {
                    share_bar_btn[0].style.display = 'none';
                } else {
                    setTimeout(function () { clear_widget(localRetry + 1) }, 500);
                }
            };
            if (window.location.href.search('snssdk.com') >= 0) {
                document.addEventListener('DOMContentLoaded', clear_widget, false);
                clear_widget();
            }
        """
            webView.loadUrl("javascript:$js")
        }
    }

    /**
     * Returns the tab held by the view model, null when the arguments carried none.
     */
    override fun getTabBean(): TabBean? {
        return viewModel.mTabBean
    }

    companion object {

        /**
         * The keys written here are the ones onCreate reads back; type becomes the channel type
         * sent with analytics.
         */
        fun newInstance(tabBean: TabBean, type: String): WebSubNewsFragment {
            val args = Bundle()
            args.putParcelable("tabBean", tabBean)
            args.putString("type", type)
            val fragment = WebSubNewsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reports only while the tab is visible and attached to an activity; a tab with no bean or no
     * title reports nothing.
     */
    private fun onTabChange() {
        if (userVisibleHint && activity != null) {
            val title = viewModel.mTabBean?.title ?: return
            AnalyticsUtil.onTabChange(viewModel.mType, title)
        }
    }

    /**
     * Before the fragment has a context nothing happens; otherwise the current page is reloaded,
     * not the tab's starting URL.
     */
    override fun refreshData() {
        context ?: return
        mWebView.reload()
    }
}

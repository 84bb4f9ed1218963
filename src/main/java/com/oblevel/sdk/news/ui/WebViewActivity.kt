/*
 * Shows a news detail page for the NewsBean passed in the launching intent, but only sets up the
 * toolbar, the share item and a WebViewFragment when that bean has a detail URL. The navigation,
 * share and orientation handlers use the toolbar and fragment created during that setup, so they
 * depend on onCreate having taken that path. Sharing builds a SimpleNewsBean, replaces its text
 * and links with the fragment's shareObject when there is one, and then hands it to ShareUtils or
 * to the ShareDialog, depending on SdkAppInstance.shareConfig. Activity results are passed to the
 * Tencent SDK so that QQ share callbacks arrive.
 */
package com.oblevel.sdk.news.ui

import android.content.res.Configuration
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.tencent.tauth.Tencent
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import com.oblevel.sdk.news.ui.share.ShareDialog
import com.oblevel.sdk.news.ui.share.ShareUtils
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.ToastUtil
import com.oblevel.sdk.news.utils.setStatusBarFollowNightMode

internal class WebViewActivity: AppCompatActivity() {

    private var mUrl: String? = null
    private var newsBean: NewsBean? = null
    private lateinit var mShareDialog: ShareDialog
    private lateinit var mWebViewFragment: WebViewFragment
    private lateinit var mToolbar: Toolbar

    private var mShowShareMenu: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oblevel_sdk_activity_webview)
        mShareDialog = ShareDialog(this)
        // newsBean stays null when the extra is absent, so mUrl is null and no toolbar or fragment
        // is created.
        intent.getParcelableExtra<NewsBean>("bean")?.let {
            newsBean = it
        }
        mUrl = newsBean?.detailUrl
        if (mUrl != null) {
            initView()
            // Ads hide the share item; a null or false isAd keeps it visible.
            showShareMenu(newsBean?.isAd != true)
            setupWebViewFragment()
        }
        // The expensive-network warning for videos runs whether or not a detail URL was found.
        if (newsBean?.isVideo == true) {
            if (DeviceInfoUtils.isConnectionExpensive(this)) {
                ToastUtil.showLongToast(this, R.string.oblevel_video_network_tips)
            }
        }
    }

    private fun setupWebViewFragment() {
        supportFragmentManager.beginTransaction().apply {
            // newsBean is non-null here because this runs only after its detailUrl proved
            // non-null; the assignment is what the toolbar listeners later read.
            mWebViewFragment = WebViewFragment.newInstance(newsBean!!, null)
            replace(R.id.fragment_container, mWebViewFragment)
            commit()
        }
    }

    private fun setToolbar() {
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        mToolbar.setNavigationOnClickListener {
            // stayReport is called on the fragment before the activity closes.
            mWebViewFragment.stayReport()
            finish()
        }
        mToolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.share -> {
                    runOnUiThread {
                        // Without a bean, the share action ends here and nothing is shown.
                        var cardBean: SimpleNewsBean? = newsBean?.toSimpleNewsBean() ?: return@runOnUiThread
                        val shareObject = mWebViewFragment.shareObject
                        if (shareObject != null) {
                            // The share object's title, abstract and url replace the bean's text
                            // and both link fields, while id and source are kept; an icon becomes
                            // a one-element image list, and no icon gives an empty list.
                            cardBean = SimpleNewsBean(
                                cardBean?.id, shareObject.title,
                                shareObject.abstract, cardBean?.source, shareObject.url, shareObject.url,
                                if (shareObject.icon != null) listOf(shareObject.icon) else emptyList()
                            )
                        }
                        // With no share config, ShareUtils shares the link directly; otherwise the
                        // dialog lets the user pick a target.
                        if (SdkAppInstance.shareConfig == null) {
                            ShareUtils.shareUrl(this, cardBean)
                        } else {
                            mShareDialog.show(cardBean)
                        }
                    }
                }
            }
            // Every menu click is reported as handled, whichever item it was.
            true
        }
        setStatusBarFollowNightMode()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.oblevel_sdk_webview_menu, menu)
        val share = menu?.findItem(R.id.share)
        // The item's visibility follows mShowShareMenu, which showShareMenu may change after the
        // menu was first built.
        share?.isVisible = mShowShareMenu
        return super.onCreateOptionsMenu(menu)
    }

    private fun showShareMenu(show: Boolean) {
        mShowShareMenu = show
        // Invalidating makes onCreateOptionsMenu run again, so the new flag takes effect.
        invalidateOptionsMenu()
    }

    private fun initView() {
        setToolbar()
    }

    override fun onBackPressed() {
        // The fragment, when there is one, handles back first; the activity closes only when the
        // fragment returns false.
        if (!::mWebViewFragment.isInitialized || !mWebViewFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    private fun injectJs(webView: WebView) {
        // Devices on API 19 and above run the style script with evaluateJavascript; older ones run
        // it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(
                "document.body.style.backgroundColor = 'black';" +
                        "document.body.style.color = '#ccc';",
                null
            )
        } else {
            webView.loadUrl(
                "javascript:" +
                        "document.body.style.backgroundColor = 'black';" +
                        "document.body.style.color = '#ccc';"
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The QQ share listener receives the result through the Tencent SDK.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtils.getQQShareListener(this.applicationContext))
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //当屏幕横屏的时候Toolbar会隐藏
        when(newConfig.orientation){
            Configuration.ORIENTATION_LANDSCAPE -> {
                mToolbar.visibility = View.GONE
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                mToolbar.visibility = View.VISIBLE
            }
            else -> return
        }
    }


}

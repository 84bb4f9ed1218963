/*
 * An activity that runs the news module as a host app would. onCreate sets the OAID provider and
 * runs init with share ids and a location provider that always answers 杭州市. It then starts the ad
 * module and asks for the config. Last, it adds NewsFragment for the news page, with HostRows as
 * its custom provider.
 */
package com.oblevel.sdk.news

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.msa.MsaOaidProvider
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.provider.CustomProvider
import com.oblevel.sdk.news.provider.LocationProvider
import com.oblevel.sdk.news.provider.ResultCallback
import com.oblevel.sdk.news.ui.BaseCustomViewHolder
import com.oblevel.sdk.news.ui.NewsFragment

/**
 * The news module's example: set up as a host app would, then the "news" page with one host row
 * on the first page of each tab.
 */
class NewsExampleActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The OAID is read as soon as init runs, so its provider comes first.
        OblevelNewsSdk.setOaidProvider(MsaOaidProvider(application))
        OblevelNewsSdk.init(application, "demo-news-app", "demo-key")
            .setShareAppId("demo-qq", "demo-wx")
            .setLocationProvider(object : LocationProvider {
                override fun getLocationInfo(callback: ResultCallback) = callback.onResult("杭州市")
            })
        OblevelNewsSdk.initFenvezo("demo-app", "demo")
        OblevelNewsSdk.requestSdkConfig()

        // The fragment transaction needs a container id, so this plain FrameLayout is given a
        // generated one.
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        val fragment = NewsFragment.newInstance("news")
        // Set on the fragment before the transaction is committed, so it is in place once the
        // fragment builds its lists.
        fragment.setCustomProvider(HostRows())
        supportFragmentManager.beginTransaction().add(container.id, fragment).commit()
    }

    private class HostRows : CustomProvider {
        override fun getCustomViewHolder(context: Context, parent: ViewGroup, display: Int): RecyclerView.ViewHolder {
            val text = TextView(context).apply { setPadding(40, 30, 40, 30) }
            return object : BaseCustomViewHolder(text) {
                /**
                 * Every host row shows the tab name its bean carries.
                 */
                override fun bindBaseView(bean: BaseBean, position: Int) {
                    text.text = "宿主内容：${bean.newsTab}"
                }
            }
        }

        /**
         * Only a tab's first load, when isInit is true, gets a row; later pages get null and so no
         * host rows.
         */
        override suspend fun getCustomList(tabBean: TabBean, isInit: Boolean): List<CustomBaseBean>? =
            if (isInit) listOf(CustomBaseBean(HOST_ROW, 1, "host-row", tabBean.title)) else null

        override fun loadResult(success: Boolean, tabBean: TabBean, isInit: Boolean) {
        }
    }

    private companion object {
        /**
         * The value passed as the first argument of each host row's CustomBaseBean.
         */
        const val HOST_ROW = 1
    }
}

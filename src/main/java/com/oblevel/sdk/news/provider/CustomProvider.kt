package com.oblevel.sdk.news.provider

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.TabBean

/**
 * Host rows mixed into a news list.
 */
interface CustomProvider {

    /**
     * @param display the type of a CustomBaseBean
     */
    fun getCustomViewHolder(context: Context, parent: ViewGroup, display: Int): RecyclerView.ViewHolder?

    /**
     * Rows for one page of the tab; each goes to its own position.
     */
    suspend fun getCustomList(tabBean: TabBean, isInit: Boolean): List<CustomBaseBean>?

    /**
     * Called on a worker thread when the page finished loading.
     */
    fun loadResult(success: Boolean, tabBean: TabBean, isInit: Boolean)
}

/*
 * Base view holder whose bind hook does nothing until a subclass overrides it to fill the item
 * view.
 */
package com.oblevel.sdk.news.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.data.bean.BaseBean

open class BaseCustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bindBaseView(bean: BaseBean, position: Int) {
    }
}

/*
 * Lets the user reorder the tabs of one channel type by dragging them in a four-column grid, then
 * saves the new order. onCreate reads the type from the intent, loads that type's tab list and
 * builds the grid and toolbar. Drag events from ItemDragHelperCallBack go to listenerCallback,
 * which reorders the adapter's list in place. The commit button gets its click listener only after
 * a drag ends, and onClick then writes the adapter's list into the shared config LiveData and a
 * file before closing.
 */
package com.oblevel.sdk.news.ui.channel

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.ChannelConfigUtils
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.utils.SdkConfig
import com.oblevel.sdk.news.utils.setStatusBarFollowNightMode

class EditChannelActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var mToolbar: Toolbar

    private lateinit var mTitleTextView: TextView

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: DragAdapter

    private lateinit var mCommit: TextView

    private lateinit var mData: List<TabBean>

    private lateinit var mType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oblevel_sdk_activity_channel)
        // The type selects which tab list is loaded and is also the map key that onClick replaces.
        mType = intent.getStringExtra(ARGUMENT_TYPE) ?: return
        // A missing tab config gives an empty grid instead of failing.
        mData = SdkConfig.getTabConfig(mType) ?: emptyList()
        initView()
        setToolbar()
    }

    private fun setToolbar() {
        mToolbar = findViewById(R.id.toolbar)
        mTitleTextView = findViewById(R.id.toolbar_title)
        mTitleTextView.setText(R.string.oblevel_edit_channel_title)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        mToolbar.setNavigationOnClickListener { finish() }
        setStatusBarFollowNightMode()
    }

    private fun initView() {
        mCommit = findViewById(R.id.change_commit)
        mRecyclerView = findViewById(R.id.recycler_view)
        // Four columns, scrolling vertically, not reversed.
        mRecyclerView.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        mAdapter = DragAdapter().apply {
            addData(this@EditChannelActivity.mData)
        }
        mRecyclerView.adapter = mAdapter

        val callback = ItemDragHelperCallBack(mAdapter.mData, listenerCallback)

        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(mRecyclerView)
    }

    /**
     * Property initializers run at construction, before onCreate, so this object already exists
     * when initView hands it to the callback, even though it is declared later.
     */
    private val listenerCallback = object : ItemDragHelperCallBack.OnHelperCallBack {
        override fun onMove(fromPosition: Int, targetPosition: Int) {
            // Move the dragged item within the adapter's data
            val bean = mAdapter.mData.removeAt(fromPosition)
            // For example, with [A,B,C,D] and a move from 0 to 2, removing A leaves [B,C,D] and
            // inserting at 2 gives [B,C,A,D].
            mAdapter.mData.add(targetPosition, bean)
            mAdapter.notifyItemMoved(fromPosition, targetPosition)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
            viewHolder.itemView.apply {
                alpha = 1f
                // Enlarges the picked item by 1.2 while it is held; clearView restores scale 1.
                scaleX = 1.2f
                scaleY = 1.2f
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            viewHolder.itemView.apply {
                alpha = 1f
                scaleX = 1f
                scaleY = 1f
            }
            // Enables the commit button only here, so onClick cannot run until at least one drag
            // has finished.
            mCommit.apply {
                isSelected = true
                setOnClickListener(this@EditChannelActivity)
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id != R.id.change_commit) return
        // If the config value, its map or this type's entry is null, the click ends without saving
        // or closing.
        val oldValue = SdkAppInstance.appViewModel.sdkConfigLiveData.value ?: return
        val oldMap = oldValue.channelConfigMap ?: return
        var channel = oldMap[mType] ?: return
        channel = channel.copy(isChanged = true, channels = mAdapter.mData)
        val newMap = oldMap.toMutableMap().apply {
            this[mType] = channel
        }
        // postValue hands the new config to observers later on the main thread.
        SdkAppInstance.appViewModel.sdkConfigLiveData.postValue(
            oldValue.copy(channelConfigMap = newMap)
        )
        val newConfig = SdkConfig.AppChannelConfig(newMap)
        ChannelConfigUtils.saveConfigToFile(applicationContext, SdkAppInstance.gson.toJson(newConfig))
        finish()
    }

    companion object {
        /**
         * Intent extra key for the channel type read in onCreate.
         */
        const val ARGUMENT_TYPE = "type"
    }
}

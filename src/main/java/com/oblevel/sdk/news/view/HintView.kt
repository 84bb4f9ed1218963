/*
 * Shows a full hint state made of an image, a message and an optional button. Each preset method
 * passes its string and image resources to changeErrorView, which fills the views, stores the
 * click listener and makes the view visible. The button's own click handler forwards to whichever
 * listener was stored last.
 */
package com.oblevel.sdk.news.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.oblevel.sdk.news.R

class HintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mOnClickListener: OnClickListener? = null

    /**
     * Declared before the view fields so the layout is inflated first; Kotlin runs property
     * initializers and init blocks in order, and the findViewById calls below need the children to
     * exist.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.oblevel_sdk_hint_view_layout, this)
    }

    private val mImageView: ImageView = findViewById(R.id.image)
    private val mHintTextView: TextView = findViewById(R.id.hint)
    private val mButton: TextView = findViewById<TextView>(R.id.button).apply {
        setOnClickListener {
            mOnClickListener?.onClick(it)
        }
    }

    fun changeErrorView(
        @StringRes hintText: Int,
        @DrawableRes hintImage: Int,
        @StringRes buttonText: Int?,
        onClickListener: OnClickListener?
    ) {
        mOnClickListener = onClickListener
        mImageView.setImageResource(hintImage)
        mHintTextView.text = resources.getText(hintText)
        // A null button text hides the button, so the stored listener is never invoked.
        if (buttonText != null) {
            mButton.visibility = VISIBLE
            mButton.text = resources.getText(buttonText)
        } else {
            mButton.visibility = GONE
        }

        visibility = VISIBLE
    }

    fun changeToWebErrorView(onClickListener: OnClickListener) {
        changeErrorView(R.string.oblevel_web_error, R.mipmap.oblevel_sdk_web_error, R.string.oblevel_refresh, onClickListener)
    }

    fun changeToNetworkErrorView(onClickListener: OnClickListener) {
        changeErrorView(
            R.string.oblevel_network_error,
            R.mipmap.oblevel_sdk_network_error,
            R.string.oblevel_refresh,
            onClickListener
        )
    }

    fun changeToLocationErrorView(onClickListener: OnClickListener) {
        changeErrorView(
            R.string.oblevel_location_no_select,
            R.mipmap.oblevel_sdk_location_error,
            R.string.oblevel_select_city,
            onClickListener
        )
    }

    /**
     * Shows only the location image and the given message, with no button and the listener
     * cleared.
     */
    fun changeToLocationStartView(@StringRes hintText: Int) {
        changeErrorView(
            hintText,
            R.mipmap.oblevel_sdk_location_error,
            null,
            null
        )
    }

    /**
     * Uses the network error image with its own no-more-data message.
     */
    fun changeToNoMoreView(onClickListener: OnClickListener) {
        changeErrorView(
            R.string.oblevel_no_more_data,
            R.mipmap.oblevel_sdk_network_error,
            R.string.oblevel_refresh,
            onClickListener
        )
    }
}

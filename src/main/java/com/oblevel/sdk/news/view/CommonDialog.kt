/*
 * Shows a dialog with an optional title, optional content text, a confirm button and a cancel
 * button. The setters for title, text and button names only store values; onCreate inflates the
 * layout and initView applies them, so they must be called before the dialog is first shown. A
 * click on either button reports true for confirm or false for cancel to the listener, then
 * dismisses the dialog.
 */
package com.oblevel.sdk.news.view

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.oblevel.sdk.news.R

class CommonDialog constructor(context: Context, theme: Int) : AppCompatDialog(context, theme), View.OnClickListener {

    fun setListener(onCloseListener: OnCloseListener) {
        listener = onCloseListener
    }

    /**
     * Has no default, so setListener must be called before any button is clicked.
     */
    private lateinit var listener: OnCloseListener

    fun setTitle(title: String) {
        this.title = title
    }

    fun setText(text: CharSequence) {
        textViewContent = text
    }

    /**
     * Writes to the view directly, and that view exists only after onCreate, so call this after
     * the dialog is created.
     */
    fun setTextGravity(gravity: Int) {
        contentTextView.gravity = gravity
    }

    fun setPositiveButton(name: String) {
        positiveName = name
    }

    fun setNegativeButton(name: String) {
        negativeName = name
    }

    private lateinit var contentTextView: TextView
    private var title: String? = null
    private lateinit var titleView: TextView
    private lateinit var submitView: TextView
    private lateinit var cancelView: TextView
    private var textViewContent: CharSequence? = null

    private var positiveName: String? = null
    private var negativeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oblevel_dialog_commom)
        initView()
    }

    private fun initView() {
        contentTextView = findViewById(R.id.content_text_view)!!
        titleView = findViewById(R.id.title)!!

        submitView = findViewById(R.id.submit)!!
        submitView.setOnClickListener(this)

        cancelView = findViewById(R.id.cancel)!!
        cancelView.setOnClickListener(this)

        // A blank confirm name keeps the text from the layout, while a blank cancel name hides the
        // cancel button.
        if (!positiveName.isNullOrBlank()) {
            submitView.text = positiveName
        }

        if (!negativeName.isNullOrBlank()) {
            cancelView.text = negativeName
        } else {
            cancelView.visibility = View.GONE
        }

        if (title.isNullOrBlank()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = title
        }

        if (textViewContent.isNullOrBlank()) {
            contentTextView.visibility = View.GONE
        } else {
            contentTextView.text = textViewContent
            // Lets links inside spanned text be tapped.
            contentTextView.movementMethod = LinkMovementMethod.getInstance()
            contentTextView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> {
                // The third argument is always an empty string here.
                listener.onClick(this, false, "")
                dismiss()
            }
            R.id.submit -> {
                listener.onClick(this, true, "")
                dismiss()
            }
        }
    }
}

/*
 * Holds the content and listener given at construction, plus an optional title from the chainable
 * setTitle. The title must be set before the dialog is first shown, because onCreate reads it.
 * Both buttons report to the listener, with confirm true only for the submit button.
 */
package com.ixvirex.mjpet.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.mjpet.R;

/**
 * A confirm dialog: an optional title, the content, and cancel / confirm buttons that report to
 * the OnCloseListener.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final String content;
    private final OnCloseListener listener;
    private String title;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        TextView titleView = findViewById(R.id.dialog_title);
        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v.getId() == R.id.dialog_submit);
        }
        // Only cancel dismisses the dialog here; after confirm, the listener must dismiss it if
        // the dialog should close.
        if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        }
    }
}

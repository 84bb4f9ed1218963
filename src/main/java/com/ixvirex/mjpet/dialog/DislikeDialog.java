/*
 * Builds its rows in onCreate, so the word list is read when the dialog is first created, not when
 * it is constructed. A listener set any time before a tap is the one used.
 */
package com.ixvirex.mjpet.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.ixvirex.mjpet.R;

import java.util.List;

/**
 * The app's own dislike dialog for TT express ads: one row per filter word; choosing one tells
 * the listener and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private final List<FilterWord> mWords;
    private OnDislikeItemClick mOnDislikeItemClick;

    /**
     * The list is kept as given, not copied.
     */
    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        mWords = words;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (final FilterWord word : mWords) {
            TextView row = new TextView(getContext());
            // Every row shows the same R.string.dislike text, not the word itself.
            row.setText(R.string.dislike);
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(v -> {
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(word);
                }
                // Dismissed even when no listener is set.
                dismiss();
            });
            list.addView(row);
        }
        setContentView(list);
    }
}

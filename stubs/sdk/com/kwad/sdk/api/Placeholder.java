// Stand-in for the Kuaishou SDK (com.kwad.sdk.api): shared placeholder view, dialog, page and main-thread posting.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

final class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static <T> List<T> one(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    static FrameLayout view(Context context, String label, final Runnable onShow, final Runnable onClick,
                            final Runnable onClose) {
        FrameLayout v = new FrameLayout(context);
        v.setBackgroundColor(0xFFFF8F00);
        TextView text = new TextView(context);
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        v.addView(text, new FrameLayout.LayoutParams(-1, -1));
        if (onClick != null) {
            v.setOnClickListener(x -> onClick.run());
        }
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("关闭");
            close.setOnClickListener(x -> onClose.run());
            v.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        if (onShow != null) {
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View x) {
                    x.removeOnAttachStateChangeListener(this);
                    onShow.run();
                }

                @Override
                public void onViewDetachedFromWindow(View x) {
                }
            });
        }
        return v;
    }

    static Dialog dialog(Activity activity, View content) {
        Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.setCancelable(false);
        d.setContentView(content);
        d.show();
        return d;
    }

    static Fragment page(String label) {
        Fragment f = new PageFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        f.setArguments(args);
        return f;
    }

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return view(inflater.getContext(), requireArguments().getString("label"), null, null, null);
        }
    }
}

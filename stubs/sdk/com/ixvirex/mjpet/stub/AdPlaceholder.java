// Shared by the SDK stand-ins under stubs/sdk: the placeholder ad view and main-thread callbacks.
package com.ixvirex.mjpet.stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

public final class AdPlaceholder {
    private AdPlaceholder() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static <T> List<T> one(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static FrameLayout view(Context context, int colour, String label, int minHeight, Runnable onShow,
                                   Runnable onClick, String closeText, Runnable onClose) {
        return dress(new FrameLayout(context), colour, label, minHeight, onShow, onClick, closeText, onClose);
    }

    // Fills v with the solid colour and a centred label at least minHeight tall; a close child (closeText) where
    // onClose is given; taps on v go to onClick; onShow is posted once v is (or first gets) attached to a window.
    public static <V extends FrameLayout> V dress(V v, int colour, String label, int minHeight, final Runnable onShow,
                                                  final Runnable onClick, String closeText, final Runnable onClose) {
        Context context = v.getContext();
        v.setBackgroundColor(colour);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(minHeight);
        v.addView(text, new FrameLayout.LayoutParams(-1, -1));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText(closeText);
            close.setTextColor(Color.WHITE);
            close.setPadding(16, 8, 16, 8);
            close.setOnClickListener(x -> onClose.run());
            v.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        if (onClick != null) {
            v.setOnClickListener(x -> onClick.run());
        }
        if (onShow != null && v.isAttachedToWindow()) {
            post(onShow);
        } else if (onShow != null) {
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View x) {
                    x.removeOnAttachStateChangeListener(this);
                    post(onShow);
                }

                @Override
                public void onViewDetachedFromWindow(View x) {
                }
            });
        }
        return v;
    }

    public static Dialog dialog(Activity activity, View content) {
        Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.setCancelable(false);
        d.setContentView(content);
        d.show();
        return d;
    }

    public static Fragment page(int colour, String label) {
        Fragment f = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("colour", colour);
        args.putString("label", label);
        f.setArguments(args);
        return f;
    }

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = requireArguments();
            return view(inflater.getContext(), args.getInt("colour"), args.getString("label"), 0, null, null, null,
                    null);
        }
    }
}

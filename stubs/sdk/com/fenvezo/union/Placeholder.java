// Stand-in for the union ad SDK (com.fenvezo.union): shared placeholder view, dialog and main-thread posting.
package com.fenvezo.union;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static <V extends FrameLayout> V dress(V v, String label, final Runnable onShow, final Runnable onClick,
                                           final Runnable onClose) {
        Context context = v.getContext();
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
        if (onShow != null && v.isAttachedToWindow()) {
            onShow.run();
        } else if (onShow != null) {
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
}

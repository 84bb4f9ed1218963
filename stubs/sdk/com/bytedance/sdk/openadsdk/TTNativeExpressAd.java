// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): an express ad whose view is a solid placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {
    private FrameLayout view;
    private final float width;
    private final float height;
    private boolean shown;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        width = slot.expressWidth;
        height = slot.expressHeight;
        view = placeholder(context, "TT ad " + slot.codeId, "关闭", this::onShown,
                v -> {
                    if (listener != null) {
                        listener.onAdClicked(view, getInteractionType());
                    }
                },
                v -> {
                    if (dislikeDialog != null) {
                        dislikeDialog.show();
                    } else if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "关闭", false);
                    }
                });
    }

    // Solid placeholder shared with TTSplashAd: label, a small close/skip child, first attach -> onFirstAttach.
    static FrameLayout placeholder(Context context, String label, String closeText, final Runnable onFirstAttach,
                                   View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout v = new FrameLayout(context) {
            private boolean attached;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!attached) {
                    attached = true;
                    TTAdNative.post(onFirstAttach);
                }
            }
        };
        v.setBackgroundColor(0xFF1565C0);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(200);
        v.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(onClose);
        v.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        v.setOnClickListener(onClick);
        return v;
    }

    private void onShown() {
        if (!shown && listener != null) {
            shown = true;
            listener.onAdShow(view, getInteractionType());
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdPaused();

        void onClickRetry();
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdNative.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdNative.post(() -> {
            onShown();
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public int getInteractionType() {
        return 2;
    }

    public int getImageMode() {
        return 3;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
        dislikeDialog = null;
    }
}

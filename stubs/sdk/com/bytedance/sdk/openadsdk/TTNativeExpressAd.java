// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): an express ad whose view is a solid placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.stub.AdPlaceholder;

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
        view = AdPlaceholder.view(context, 0xFF1565C0, "TT ad " + slot.codeId, 200, this::onShown,
                () -> {
                    if (listener != null) {
                        listener.onAdClicked(view, getInteractionType());
                    }
                },
                "关闭",
                () -> {
                    if (dislikeDialog != null) {
                        dislikeDialog.show();
                    } else if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "关闭", false);
                    }
                });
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

    /**
     * Always reports success with the slot's accepted size; the real SDK renders the ad and may
     * call onRenderFail.
     */
    public void render() {
        AdPlaceholder.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    /**
     * Shows nothing: the ad counts as shown and is dismissed at once, while the real SDK displays
     * it until the user closes it.
     */
    public void showInteractionExpressAd(Activity activity) {
        AdPlaceholder.post(() -> {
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

    /**
     * Always empty here; the real SDK supplies dislike reasons.
     */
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

    /**
     * Ignored, since the placeholder has no video.
     */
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

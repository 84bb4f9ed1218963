// Stand-in for the union ad SDK (com.fenvezo.union): a self-loading ad view (banner, interstitial, reward video, splash) as a placeholder.
package com.fenvezo.union;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import com.ixvirex.mjpet.stub.AdPlaceholder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdView extends FrameLayout {
    private AdViewListener listener;
    private RewardVideoListener rewardListener;
    private boolean ready;
    private Dialog dialog;

    public AdView(Context context, AdSize adSize, String appKey, String slotGroupId, final API api) {
        super(context);
        AdPlaceholder.post(() -> {
            String slotId = api == null ? null : api.slotId;
            if (slotId == null || slotId.isEmpty()) {
                if (rewardListener != null) rewardListener.onAdFailed("empty slot id");
                if (listener != null) listener.onAdFailed("empty slot id");
                return;
            }
            ready = true;
            if (rewardListener != null) rewardListener.onAdReady();
            if (listener != null) listener.onAdReady();
            AdPlaceholder.dress(this, 0xFFFF8F00, "Fenvezo ad " + slotId, 0, this::shown, () -> clicked(slotId),
                    "关闭", this::closed);
        });
    }

    public static String getOtherSDKCheckJson(Context context, String appKey, String slotId, int type) {
        try {
            JSONObject media = new JSONObject().put("app_key", appKey).put("slot_id", slotId)
                    .put("pkg", context.getPackageName());
            return new JSONObject().put("media", media).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static String getOtherDspReqparams(Context context, String appKey, String slotId) {
        return "";
    }

    public static void setAdSize(String slotId, int width, int height) {
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.rewardListener = listener;
    }

    public void setVideoListener(VideoPlayListener listener) {
    }

    public void setBannerInterval(int seconds) {
    }

    public void refreshBannerNow() {
    }

    public void setRewardVideoOrientation(int orientation) {
    }

    public int getSplashAdMaterialType() {
        return 1;
    }

    public boolean isVideoAdOk() {
        return ready;
    }

    public void showInterstialAd(int type) {
        showInDialog();
    }

    public void showInterstialAdByPopup(int type) {
        showInDialog();
    }

    public void showVideoAd() {
        showInDialog();
    }

    public void onDestroyAd() {
        if (dialog != null) dialog.dismiss();
    }

    private void showInDialog() {
        if (ready && getContext() instanceof Activity) dialog = AdPlaceholder.dialog((Activity) getContext(), this);
    }

    private void shown() {
        if (rewardListener != null) rewardListener.onAdShow();
        if (listener != null) listener.onAdShow();
    }

    private void clicked(String slotId) {
        if (rewardListener != null) rewardListener.onAdClick(slotId);
        if (listener != null) listener.onAdClick(slotId);
    }

    private void closed() {
        if (dialog != null) dialog.dismiss();
        if (rewardListener != null) {
            rewardListener.onPlayCompleted();
            rewardListener.onAdDismiss();
        }
        if (listener != null) listener.onAdDismissed();
    }
}

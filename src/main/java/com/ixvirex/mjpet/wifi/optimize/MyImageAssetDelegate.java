/*
 * Passes Lottie's image-asset requests to a SafeLottieAnimationView held only weakly, so the
 * delegate does not keep the view alive; once the view is collected, fetchBitmap returns null and
 * the asset gets no bitmap.
 */
package com.ixvirex.mjpet.wifi.optimize;

import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.lang.ref.WeakReference;

/**
 * Lets SafeLottieAnimationView decode its own image assets.
 */
public class MyImageAssetDelegate implements ImageAssetDelegate {
    private final WeakReference<SafeLottieAnimationView> mView;

    public MyImageAssetDelegate(SafeLottieAnimationView view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        SafeLottieAnimationView view = mView.get();
        return view == null ? null : view.decodeToBitmap(asset);
    }
}

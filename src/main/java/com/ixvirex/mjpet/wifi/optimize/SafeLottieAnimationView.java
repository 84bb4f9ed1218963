/*
 * A Lottie animation view that installs its own image loader, so that images named in an animation
 * are decoded either from inline base64 data URIs or from the app's assets folder. Images from
 * assets are then resized to the width and height the asset declares. All three constructors lead
 * to init, which registers a MyImageAssetDelegate built with this view. decodeToBitmap does the
 * decoding and hands asset images to createBitmap for resizing.
 */
package com.ixvirex.mjpet.wifi.optimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;

import java.io.IOException;
import java.io.InputStream;

public class SafeLottieAnimationView extends LottieAnimationView {
    public SafeLottieAnimationView(Context context) {
        this(context, null);
    }

    public SafeLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once for each view whichever
     * constructor is used.
     */
    public SafeLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public void init() {
        setImageAssetDelegate(new MyImageAssetDelegate(this));
    }


    /**
     * Returns null when the base64 payload is malformed, when the asset file can't be opened, or
     * when decoding runs out of memory. A name that is not a data URI, with no images folder set,
     * ends in an IllegalStateException instead.
     */
    public Bitmap decodeToBitmap(LottieImageAsset asset) {
        String fileName = asset.getFileName();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        // Marks decoded images as default-density (160 dpi) sources for BitmapFactory.
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;

        String imageAssetsFolder = this.getImageAssetsFolder();
        // Appends a missing trailing slash, so folder "images" and file "img_0.png" join to
        // "images/img_0.png". A folder already ending in '/' is left as it is.
        if (!TextUtils.isEmpty(imageAssetsFolder) && imageAssetsFolder.charAt(imageAssetsFolder.length() - 1) != '/') {
            imageAssetsFolder = imageAssetsFolder + '/';
        }

        // indexOf > 0 requires "base64," after some prefix; the payload is everything after the
        // first comma. Data URIs skip the folder check, so they decode even with no folder set.
        if (fileName.startsWith("data:") && fileName.indexOf("base64,") > 0) {
            byte[] data;
            try {
                data = Base64.decode(fileName.substring(fileName.indexOf(',') + 1), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return null;
            }

            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            try {
                if (TextUtils.isEmpty(imageAssetsFolder)) {
                    throw new IllegalStateException("You must set an images folder before loading an image. Set it with LottieComposition#setImagesFolder or LottieDrawable#setImagesFolder");
                } else {
                    // try-with-resources closes the asset stream. An OutOfMemoryError while
                    // decoding is printed, and the method then returns null.
                    try (InputStream in = this.getContext().getAssets().open(imageAssetsFolder + fileName)) {
                        return createBitmap(BitmapFactory.decodeStream(in, null, options), asset.getWidth(), asset.getHeight());
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * Returns the bitmap unchanged when it already has the target size; otherwise it returns a
     * filtered, scaled copy and recycles the input. Callers must not touch the passed bitmap after
     * a resize, and a null input gives null.
     */
    public static Bitmap createBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null) {
            return null;
        }
        if(bitmap.getWidth() == dstWidth && bitmap.getHeight() == dstHeight){
            return bitmap;
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        bitmap.recycle();
        return scaledBitmap;
    }
}

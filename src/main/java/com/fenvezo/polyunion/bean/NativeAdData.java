/*
 * Holds one native ad for a list position, along with the response it came from and a loaded flag.
 * It is built either from parsed fields (id, title, creative type, icon and image bitmaps) or from
 * an already built View. There are no setters, so the values are fixed at construction.
 */
package com.fenvezo.polyunion.bean;

import android.graphics.Bitmap;
import android.view.View;

import com.fenvezo.polyunion.view.NativeAdsResponse;

public class NativeAdData {
    int position;
    /**
     * These defaults hold only for the View constructor. The other constructor overwrites them,
     * even with null.
     */
    String adId="";
    String title="";
    private View adView;
    Bitmap icon =null;
    Bitmap image =null;
    int creativeType;
    NativeAdsResponse response;
    boolean loaded =false;

    /**
     * adView stays null for ads built this way.
     */
    public NativeAdData(NativeAdsResponse response, String adId, String title, int creativeType, String desc, String inactiveCreatives, Bitmap icon,Bitmap image, boolean loaded,int position,String stat) {
        this.response = response;
        this.adId = adId;
        this.title = title;
        this.creativeType =creativeType;
        this.icon = icon;
        this.image = image;
        this.loaded = loaded;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public View getAdView() {
        return adView;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public Bitmap getImage() {
        return image;
    }

    public NativeAdsResponse getResponse() {
        return response;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Leaves adId and title as "", icon and image null and creativeType 0.
     */
    public NativeAdData(NativeAdsResponse response, View view, boolean loaded,int position,String stat) {
        this.response = response;
        this.adView = view;
        this.loaded = loaded;
        this.position = position;
    }
}

/*
 * Shared Glide options: the game icon placeholder shows while an image loads and when loading
 * fails.
 */
package com.ixvirex.mjpet.utils;

import com.bumptech.glide.request.RequestOptions;
import com.ixvirex.mjpet.R;

public class Constant {

    public static final RequestOptions glideImageOptions = new RequestOptions()
            .placeholder(R.drawable.game_icon_placeholder)
            .error(R.drawable.game_icon_placeholder);
}

/*
 * One shared instance hands each remote image to Picasso, which shows placeholderResId while
 * loading and errorResId if the load fails, then fills the ImageView.
 */
package com.milavan.station.foundation.toolkit.image;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 网络图片显示（Picasso）。
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public void displayRemoteImage(String url, ImageView imageView, int placeholderResId, int errorResId) {
        Picasso.get().load(url).placeholder(placeholderResId).error(errorResId).into(imageView);
    }
}

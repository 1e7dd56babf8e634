package com.alibaba.android.anyimageview.core.extra;

import android.graphics.drawable.Drawable;

/**
 * What is shown until the image is there.
 */
public interface ExtraPlaceHolder {

    ExtraPlaceHolder setPlaceholderImage(Drawable placeholderImage);

    ExtraPlaceHolder setPlaceholderImage(Drawable placeholderImage, int scaleType);

    ExtraPlaceHolder setPlaceholderImage(int resourceId);
}

package com.alibaba.android.anyimageview.core.extra;

import android.graphics.drawable.Drawable;

import com.alibaba.android.anyimageview.core.ScaleType;

/**
 * What is shown when the image cannot be loaded.
 */
public interface ExtraFaliure {

    ExtraFaliure setFailureImage(Drawable failureImage);

    ExtraFaliure setFailureImage(Drawable failureImage, ScaleType failureImageScaleType);

    ExtraFaliure setFailureImage(int failureImageResId);
}

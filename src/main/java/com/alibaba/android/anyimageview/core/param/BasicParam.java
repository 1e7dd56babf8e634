/*
 * Fluent setters that each return a BasicParam for chaining; the scale type is passed here as an
 * int, not as a ScaleType.
 */
package com.alibaba.android.anyimageview.core.param;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * The options every image render takes.
 */
public interface BasicParam {

    BasicParam setImageURI(Uri uri);

    BasicParam setScaleType(int scaleType);

    BasicParam setBackgroundImage(Drawable backgroundImage);

    BasicParam setFadeDuration(int durationMs);
}

package com.alibaba.android.anyimageview.core.extra;

import android.graphics.drawable.Drawable;

/**
 * What is drawn over the image.
 */
public interface ExtraOverlay {

    ExtraOverlay setOverlay(Drawable drawable);

    ExtraOverlay setOverlayColor(int resourceId);
}

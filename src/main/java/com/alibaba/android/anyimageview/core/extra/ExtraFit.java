package com.alibaba.android.anyimageview.core.extra;

/**
 * Whether the image is decoded at the view's size.
 */
public interface ExtraFit {

    ExtraFit setFit(boolean fit);
}

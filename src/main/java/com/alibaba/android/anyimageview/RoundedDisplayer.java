/*
 * Displays a loaded bitmap through Universal Image Loader by wrapping it in a RoundedDrawable with
 * the configured radius, corner mask and circle flag, then setting that drawable on the wrapped
 * ImageView. The configuration is fixed at construction and display only reads it.
 */
package com.alibaba.android.anyimageview;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedDisplayer implements BitmapDisplayer {

    protected float cornerRadius;
    protected int corners;
    private boolean isCircle = false;

    public RoundedDisplayer(float radius) {
        cornerRadius = radius;
        corners = Corner.ALL;
    }

    public RoundedDisplayer(float radius, int corners) {
        cornerRadius = radius;
        this.corners = corners;
    }

    /**
     * This constructor leaves cornerRadius at 0 and corners at 0, which equals Corner.NONE.
     */
    public RoundedDisplayer(boolean isCircle) {
        this.isCircle = isCircle;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware targets are accepted because the drawable must be set on an actual
        // ImageView; any other ImageAware throws.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        ImageViewAware imageViewAware = (ImageViewAware) imageAware;

        RoundedDrawable roundedDrawable = new RoundedDrawable(bitmap);
        roundedDrawable.setCornerRadius(corners, cornerRadius);

        roundedDrawable.setCircle(isCircle);

        imageViewAware.setImageDrawable(roundedDrawable);
    }
}

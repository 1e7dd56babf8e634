/*
 * Holds two static helpers: one maps an integer scale-type code to ImageView.ScaleType, and the
 * other appends a size suffix to an image URL. The suffix uses the smallest square size from a
 * fixed list that covers the requested dimensions, and it is cached per size.
 */
package com.alibaba.android.anyimageview;

import android.util.SparseArray;
import android.widget.ImageView;

class Utils {
    public static ImageView.ScaleType convert2ImageviewScaleType(int scaleType) {
        ImageView.ScaleType resultScaleType;

        // Codes -1, 6, 8 and any unlisted value all map to CENTER_CROP; only 0 through 5 and 7 get
        // distinct types.
        switch (scaleType) {
            case -1:
                resultScaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case 0:
                resultScaleType = ImageView.ScaleType.MATRIX;
                break;
            case 1:
                resultScaleType = ImageView.ScaleType.FIT_XY;
                break;
            case 2:
                resultScaleType = ImageView.ScaleType.FIT_START;
                break;
            case 3:
                resultScaleType = ImageView.ScaleType.FIT_CENTER;
                break;
            case 4:
                resultScaleType = ImageView.ScaleType.FIT_END;
                break;
            case 5:
                resultScaleType = ImageView.ScaleType.CENTER;
                break;
            case 6:
                resultScaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case 7:
                resultScaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
            case 8:
                resultScaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            default:
                resultScaleType = ImageView.ScaleType.CENTER_CROP;
        }

        return resultScaleType;
    }

    /**
     * Sorted ascending, which the first-match loop below relies on to pick the smallest covering
     * size.
     */
    private static int[] sSize = {
            16, 20, 24, 30, 32, 36, 40, 48, 50, 60, 63, 64, 70, 72, 75, 80, 84, 88, 90, 100, 110, 120, 125, 128,
            130, 140, 142, 145, 150, 160, 170, 180, 190, 196, 200, 210, 220, 230, 234, 240, 250, 270, 284, 290,
            292, 300, 310, 315, 320, 336, 350, 360, 400, 430, 440, 460, 468, 480, 490, 540, 560, 570, 580, 600, 640,
            670, 720, 728, 760, 960, 970, 1200, 2200};

    /**
     * Maps the larger requested dimension to its suffix; it is static, so every caller shares it
     * and entries are never evicted.
     */
    private static SparseArray<String> mCache = new SparseArray<>();

    public static String getAdaptUrl(String url, int width, int height) {

        // Only the larger side counts: width 100 and height 130 give size 130 and suffix
        // _130x130.jpg, while width 101 and height 50 give 101, which rounds up to _110x110.jpg.
        int size = Math.max(width, height);
        if (mCache.get(size) == null) {

            // pick the smallest predefined size that covers the requested one
            String adaptSize = "";
            long begin = System.currentTimeMillis();
            // A size above 2200 matches no entry, so the empty suffix is cached and the URL comes
            // back unchanged.
            for (int i = 0; i < sSize.length; i++) {
                if (sSize[i] >= size) {
                    adaptSize = String.format("_%sx%s.jpg", sSize[i], sSize[i]);
                    break;
                }
            }
            long end = System.currentTimeMillis();
            System.out.print("jdoe, loop cost: " + (end - begin));
            mCache.put(size, adaptSize);
        }

        return url + mCache.get(size);
    }
}

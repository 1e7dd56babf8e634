package com.milavan.cnlogin.biz.common.util.img;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of the avatars the login screens show, keyed by the MD5 of their URL.
 */
public class ImageUtil {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : CACHE.get(key);
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            CACHE.put(key, bitmap);
        }
    }
}

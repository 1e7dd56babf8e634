/*
 * Static facade that sends every image call to one shared IImageLoader. The static initializer
 * builds it once, when this class is first used. It is a PicassoImageLoader whose defaults turn
 * caching on, logging and debug indicators off, and set a placeholder and an error image. Each
 * static method forwards its arguments unchanged, so per-call placeholder, error, size and
 * callback values come from the caller, and these defaults fill the gaps. Because the loader is
 * built from ContextUtil.getContext() during class loading, it is tied to whatever context
 * ContextUtil supplies at that moment.
 */
package com.milavan.netcom.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.milavan.netcom.core.ContextUtil;
import com.milavan.netcom.core.XSize;
import com.milavan.netcom.image.callback.ImageLoadCallback;
import com.milavan.netcom.image.internal.IImageLoader;
import com.milavan.netcom.image.internal.ImageLoaderOptions;
import com.milavan.station.netcom.R;

import io.reactivex.Observable;

import java.io.File;

public class ImageLoaderCompat {

    /**
     * Shared for the whole process and never replaced; every static method below goes through it.
     */
    static final IImageLoader IMPL;
    static {
        // These become the loader's fallback options. PicassoImageLoader applies them first, and
        // any non-zero per-call placeholder or error id then replaces them.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .isCache(true)
                .isLogEnable(false)
                .setIndicatorsEnabled(false)//调试时设置为true，不调试设置为false
                .setPlaceholderResId(R.color.black_f)
                .setErrorResId(R.drawable.image_load_fail_big)
                .build();

        // Because construction happens here, the first use of any method pays for building the
        // Picasso and OkHttp instances.
        IMPL = new PicassoImageLoader(ContextUtil.getContext(), options);
    }

    /**
     * Resource-id overloads. A placeholder or error id of 0 means "keep the default from the
     * options above".
     */
    public static void loadImage(@NonNull ImageView imageView, @DrawableRes int resId) {
        IMPL.loadImage(imageView, resId);
    }

    public static void loadImage(@NonNull ImageView imageView, @DrawableRes int resId, ImageLoadCallback callback) {
        IMPL.loadImage(imageView, resId, callback);
    }

    public static void loadImage(@NonNull ImageView imageView, @DrawableRes int resId, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        IMPL.loadImage(imageView, resId, placeholderResId, errorResId);
    }

    public static void loadImage(@NonNull ImageView imageView, @DrawableRes int resId, @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageLoadCallback callback) {
        IMPL.loadImage(imageView, resId, placeholderResId, errorResId, callback);
    }

    /**
     * File overloads with a target size. The image is resized only when both width and height are
     * above zero.
     */
    public static void loadImage(@NonNull ImageView imageView, @NonNull File file, XSize targetSize) {
        IMPL.loadImage(imageView, file, targetSize);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull File file, XSize targetSize, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        IMPL.loadImage(imageView, file, targetSize, placeholderResId, errorResId);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull File file, ImageLoadCallback callback) {
        IMPL.loadImage(imageView, file, callback);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull File file, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        IMPL.loadImage(imageView, file, placeholderResId, errorResId);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull File file, @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageLoadCallback callback) {
        IMPL.loadImage(imageView, file, placeholderResId, errorResId, callback);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull String url) {
        IMPL.loadImage(imageView, url);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoadCallback callback) {
        IMPL.loadImage(imageView, url, callback);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull String url, XSize targetSize, ImageLoadCallback callback) {
        IMPL.loadImage(imageView, url, targetSize, callback);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull String url, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        IMPL.loadImage(imageView, url, placeholderResId, errorResId);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull String url, @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageLoadCallback callback) {
        IMPL.loadImage(imageView, url, placeholderResId, errorResId, callback);
    }

    /**
     * The options passed here take priority over the defaults for placeholder and error. Caching
     * and fading also stay off if either the passed options or the defaults switch them off.
     */
    public static void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoaderOptions options) {
        IMPL.loadImage(imageView, url, options);
    }

    public static void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoaderOptions options, ImageLoadCallback callback) {
        IMPL.loadImage(imageView, url, options, callback);
    }

    /**
     * The result is cold: each subscription starts a new load with no cache, and emits one bitmap
     * or an error.
     */
    public static Observable<Bitmap> getBitmap(@NonNull String url) {
        return IMPL.getBitmap(url);
    }

    /**
     * Blocks until the image is loaded; with the Picasso loader, any failure is printed and null
     * is returned.
     */
    public static Bitmap getBitmapSync(@NonNull String url) {
        return IMPL.getBitmapSync(url);
    }

    /**
     * With the Picasso loader, only an IOException is caught and turned into null; any other
     * exception reaches the caller.
     */
    public static Bitmap getBitmapSync(@NonNull Uri uri) {
        return IMPL.getBitmapSync(uri);
    }

    /**
     * With the Picasso loader, this only releases the Targets held for getBitmap. It does not
     * evict Picasso's image cache.
     */
    public static void clearCache() {
        IMPL.clearCache();
    }
}

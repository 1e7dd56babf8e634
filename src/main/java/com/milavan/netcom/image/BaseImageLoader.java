/*
 * Default IImageLoader in which every loadImage overload does nothing, every getBitmapSync
 * overload returns null and clearCache does nothing. Subclasses override only the calls they
 * support. The package-level checkMain and isMain helpers let subclasses require the main thread
 * before they touch views or start requests.
 */
package com.milavan.netcom.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.milavan.netcom.core.XSize;
import com.milavan.netcom.image.callback.ImageLoadCallback;
import com.milavan.netcom.image.internal.IImageLoader;
import com.milavan.netcom.image.internal.ImageLoaderOptions;

import io.reactivex.Observable;

import java.io.File;

public class BaseImageLoader implements IImageLoader {

    /**
     * Throws IllegalStateException when called off the main thread, so a caller fails before it
     * starts work that must run on the UI thread.
     */
    static void checkMain() {
        if (!isMain()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    /**
     * Compares the main Looper's thread with the current thread by identity, so it is true only on
     * the UI thread.
     */
    static boolean isMain() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoadCallback callback) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, XSize size, ImageLoadCallback callback) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, int placeholderResId, int errorResId) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, int placeholderResId, int errorResId, ImageLoadCallback callback) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, int resId) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, int resId, ImageLoadCallback callback) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, int resId, int placeholderResId, int errorResId) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, int resId, int placeholderResId, int errorResId, ImageLoadCallback callback) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, XSize size) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, ImageLoadCallback callback) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, int placeholderResId, int errorResId, ImageLoadCallback callback) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, int placeholderResId, int errorResId) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, XSize size, int placeholderResId, int errorResId) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoaderOptions options) {

    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoaderOptions options, ImageLoadCallback callback) {

    }

    @Override
    public Observable<Bitmap> getBitmap(@NonNull String url) {

        return Observable.empty();
    }

    @Override
    public Bitmap getBitmapSync(@NonNull String url) {
        return null;
    }

    public Bitmap getBitmapSync(@NonNull String url, XSize size) {
        return null;
    }

    @Override
    public Bitmap getBitmapSync(@NonNull Uri uri) {
        return null;
    }

    /**
     * Does nothing here; PicassoImageLoader overrides it.
     */
    @Override
    public void clearCache() {

    }
}

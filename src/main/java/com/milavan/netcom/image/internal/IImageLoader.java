/*
 * Defines the loader contract that puts images into an ImageView from a URL string, a drawable
 * resource id, a File or a Uri, with overloads that add placeholder and error drawables, an XSize,
 * ImageLoaderOptions or an ImageLoadCallback. Implementations report progress, success or failure
 * through that callback. getBitmap returns an Observable for asynchronous use, while the
 * getBitmapSync variants block and must run off the main thread. The one default method, the URL
 * overload with a placeholder and a callback, does nothing, so an implementation that does not
 * override it silently loads no image and never calls the callback.
 */
package com.milavan.netcom.image.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.milavan.netcom.core.XSize;
import com.milavan.netcom.image.callback.ImageLoadCallback;

import io.reactivex.Observable;

import java.io.File;

/**
 * DESCRIPTION: 图片加载实现接口
 *
 */
public interface IImageLoader {
    
	
    /**
     * 加载传入的图片URL到指定的ImageView中
     */
    void loadImage(@NonNull final ImageView view, @NonNull final String url);

    /**
     * 加载传入的ResID到指定的ImageView中
     */
    void loadImage(@NonNull final ImageView view, @DrawableRes int resid);

    /**
     * 加载传入的ResID到指定的ImageView中
     * @param callBack 加载回调
     */
    void loadImage(@NonNull final ImageView view, @DrawableRes int resid, final ImageLoadCallback callBack);

    /**
     * 加载传入的ResID到指定的ImageView中
     * @param holderResId 占位符
     * @param errorResId 错误占位符
     */
    void loadImage(@NonNull final ImageView view, @DrawableRes int resid,@DrawableRes int holderResId, @DrawableRes int errorResId);

    /**
     * 加载传入的ResID到指定的ImageView中
     * @param holderResId 占位符
     * @param errorResId 错误占位符
     * @param callBack 加载回调
     */
    void loadImage(@NonNull final ImageView view, @DrawableRes int resid,@DrawableRes int holderResId, @DrawableRes int errorResId,final ImageLoadCallback callBack);
    /**
     * File counterpart of the resource and URL overloads that take both placeholder ids and a
     * callback. Implementations are expected to drive the callback's progress, success and error
     * events for the file load.
     */
    void loadImage(@NonNull final ImageView view, @NonNull File file, @DrawableRes int holderResId, @DrawableRes int errorResId, final ImageLoadCallback callback);

    /**
     * 加载远程图片
     * @param view
     * @param url
     * @param holderResId
     * @param errorResId
     */
    void loadImage(@NonNull final ImageView view, @NonNull final String url, @DrawableRes int holderResId,
                   @DrawableRes int errorResId);

    /**
     * 加载远程图片
     * @param view
     * @param url
     * @param holderResId
     * @param errorResId
     * @param callback
     */
    void loadImage(@NonNull final ImageView view, @NonNull final String url, @DrawableRes int holderResId,
                   @DrawableRes int errorResId, final ImageLoadCallback callback);


    /**
     * 加载远程图片
     * @param imageView
     * @param url
     * @param xSize
     * @param loadCallback
     */
    void loadImage(@NonNull ImageView imageView, @NonNull String url, XSize xSize, ImageLoadCallback loadCallback);

    /**
     * 默认实现为空，不做任何加载
     */
    default void loadImage(@NonNull final ImageView view, @NonNull final String url,
                   @DrawableRes int holderResId, ImageLoadCallback callback) {}

    /**
     * 加载传入的URL到指定的ImageView中
     */
    void loadImage(@NonNull final ImageView view, @NonNull final String url, final ImageLoadCallback callback);

    /**
     * 加载传入的{@link String}到指定的ImageView中
     */
    void loadImage(@NonNull final ImageView view, @NonNull final String url, final ImageLoaderOptions options);

    /**
     * 加载传入的{@link String}到指定的ImageView中
     */
    void loadImage(@NonNull final ImageView view, @NonNull final String url, final ImageLoaderOptions options, final ImageLoadCallback callback);

    /**
     * 下载{@link Bitmap Bitmap} with the specified {@link String URL}.
     */
    Observable<Bitmap> getBitmap(@NonNull final String url);

    /**
     * 下载{@link Bitmap Bitmap} with the specified {@link String URL}. 该方法是同步方法，不能在主线程调用
     */
    Bitmap getBitmapSync(@NonNull final String url);

    /**
     * 下载{@link Bitmap Bitmap} with the specified {@link Uri Uri}. 该方法是同步方法，不能在主线程调用
     */
    Bitmap getBitmapSync(@NonNull Uri uri);

    /**
     * 清除缓存
     */
    void clearCache();


    /**
     * Local-file loading without a callback: holderResId is shown until the file is decoded, and
     * errorResId is shown if it fails.
     */
    void loadImage(@NonNull final ImageView view, @NonNull final File file, @DrawableRes int holderResId, @DrawableRes int errorResId);
    /**
     * Loads a local file at the dimensions carried by XSize, with no placeholder, error drawable
     * or callback.
     */
    void loadImage(@NonNull final ImageView view, @NonNull final File file, XSize size);
    /**
     * Combines the XSize sizing of the previous overload with placeholder and error drawables for
     * a local file.
     */
    void loadImage(@NonNull final ImageView view, @NonNull final File file, XSize size,@DrawableRes int holderResId, @DrawableRes int errorResId);

    /**
     * Local-file load that reports its outcome only through the callback, with no placeholder or
     * error drawable ids.
     */
    void loadImage(@NonNull final ImageView view, @NonNull final File file, final ImageLoadCallback callback);

}

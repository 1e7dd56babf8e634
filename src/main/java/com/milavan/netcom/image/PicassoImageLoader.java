/*
 * Implements the image loader on Picasso, with its own Picasso instance that downloads over an
 * OkHttp client carrying ProgressInterceptor. Every loadImage overload first packs its arguments
 * into an ImageLoaderOptions and then calls load. load chooses the source type, merges the
 * per-call options over the default options, registers a PicassoImageCallback with
 * ProgressInterceptor under the source's string form, and starts the request into the ImageView.
 * The callback unregisters that key when Picasso reports success or failure, and the view's next
 * load unregisters it when that load cancels the request. getBitmap and the
 * getBitmapSync overloads skip all caches. getBitmap keeps its Target in mTargetMap until the
 * load ends or clearCache() empties the map.
 */
package com.milavan.netcom.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.milavan.netcom.core.XSize;
import com.milavan.netcom.image.callback.ImageLoadCallback;
import com.milavan.netcom.image.internal.ImageLoaderOptions;
import com.milavan.netcom.image.progress.ProgressInterceptor;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

/**
 * Package-private and final, so callers reach it only through ImageLoaderCompat or as an
 * IImageLoader.
 */
final class PicassoImageLoader extends BaseImageLoader {

    private static final String REGEX_URL = "[a-zA-z]+://[^\\s]*";

    /**
     * Never null after construction; load reads it without a null check.
     */
    private ImageLoaderOptions mDefaultOptions = null;
    /**
     * Holds every pending Target created by getBitmap, keyed by its URL plus a sequence number, so
     * several requests for the same URL each keep an entry until it loads or fails, or clearCache().
     */
    private final Map<String, Target> mTargetMap;
    /**
     * The callback of each ImageView's last load; Picasso cancels that load without a callback
     * when the view gets a new one, so load unregisters the key of one that has not finished.
     */
    private final Map<ImageView, PicassoImageCallback> mViewCallbacks = new WeakHashMap<>();
    private int mTargetSeq = 0;
    private Picasso mPicasso = null;

    /**
     * Uses the builder's default options.
     */
    public PicassoImageLoader(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Logging and indicators are fixed here from the default options; later per-call options
     * cannot change them. RGB_565 stores 2 bytes per pixel and no alpha, half the memory of
     * ARGB_8888.
     */
    public PicassoImageLoader(@NonNull Context context, ImageLoaderOptions options) {
        mDefaultOptions = options;
        if (mDefaultOptions == null) {
            mDefaultOptions = new ImageLoaderOptions.Builder().build();
        }

        mTargetMap = new HashMap<>();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor sits on the client that Picasso downloads with, so progress can be
        // reported for network loads started by load().
        builder.addInterceptor(new ProgressInterceptor());
        OkHttpClient okHttpClient = builder.build();
        OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(okHttpClient);
        mPicasso = new Picasso.Builder(context)
                .defaultBitmapConfig(Bitmap.Config.RGB_565)
                .downloader(okHttp3Downloader)
                .build();
        mPicasso.setLoggingEnabled(mDefaultOptions.isLogEnable);
        mPicasso.setIndicatorsEnabled(mDefaultOptions.indicatorsEnabled);
    }

    /**
     * Links one request to the caller's listener and to ProgressInterceptor. It implements
     * Picasso's Callback for completion and ImageLoadCallback so it can be registered as a
     * progress listener. mListener may be null, and every forward checks it.
     */
    private static class PicassoImageCallback implements Callback, ImageLoadCallback {

        private String mUrl = null;
        private ImageLoadCallback mListener = null;
        private boolean mFinished = false;

        PicassoImageCallback(String url, ImageLoadCallback listener) {
            mUrl = url;
            mListener = listener;
        }

        /**
         * Unregisters the URL before notifying, so a listener that starts another load of the same
         * source registers fresh.
         */
        @Override
        public void onSuccess() {
            ProgressInterceptor.removeListener(mUrl);
            mFinished = true;
            if (mListener != null) {
                mListener.onSuccess();
            }
        }

        /**
         * Picasso's failure path; it unregisters the same way as success.
         */
        @Override
        public void onError(Exception e) {
            ProgressInterceptor.removeListener(mUrl);
            mFinished = true;
            if (mListener != null) {
                mListener.onError(e);
            }
        }

        /**
         * The ImageLoadCallback failure path, kept consistent with the Exception version so the
         * key is removed whichever one fires.
         */
        @Override
        public void onError(Throwable e) {
            ProgressInterceptor.removeListener(mUrl);
            mFinished = true;
            if (mListener != null) {
                mListener.onError(e);
            }
        }

        /**
         * Does not unregister, since more progress updates may follow before completion.
         */
        @Override
        public void onProgress(long progress, long total) {
            if (mListener != null) {
                mListener.onProgress(progress, total);
            }
        }
    }

    /**
     * The single path that all loadImage overloads reach. A null view or source returns silently
     * and calls no listener. Otherwise checkMain throws off the UI thread. Integer means a
     * resource, File means a file, a String is a URL or a file path by REGEX_URL, and any other
     * type becomes a null-path request.
     */
    private void load(ImageView imageView, Object res, ImageLoaderOptions options, ImageLoadCallback listener) {
        if (imageView == null || res == null) {
            return;
        }

        checkMain();

        RequestCreator requestCreator = null;
        if (res instanceof Integer) {
            requestCreator = mPicasso.load((int) res);
        } else if (res instanceof File) {
            requestCreator = mPicasso.load((File) res);
        } else if (res instanceof String) {
            String url = (String) res;
            if (Pattern.matches(REGEX_URL, url)) {
                requestCreator = mPicasso.load(url);
            } else {
                requestCreator = mPicasso.load(new File(url));
            }
        } else {
            requestCreator = mPicasso.load((String)null);
        }

        // build picasso options
        if (mDefaultOptions.mPlaceholderResId != 0) {
            requestCreator.placeholder(mDefaultOptions.mPlaceholderResId);
        }
        if (mDefaultOptions.mErrorResId != 0) {
            requestCreator.error(mDefaultOptions.mErrorResId);
        }
        if (options != null && options.mPlaceholderResId != 0) {
            requestCreator.placeholder(options.mPlaceholderResId);
        }
        if (options != null && options.mErrorResId != 0) {
            requestCreator.error(options.mErrorResId);
        }
        // Resizes only when both sides are positive; a 200x0 size loads at full size.
        if (options != null && options.mTargetSize != null) {
            XSize size = options.mTargetSize;
            if (size.getWidth() > 0 && size.getHeight() > 0) {
                requestCreator.resize(size.getWidth(), size.getHeight());
            }
        }
        // Fading is turned off when the call opts out. Otherwise (no options, or fade allowed) the
        // defaults decide. So a fade happens only if neither side disables it.
        if (options != null && !options.isFade) {
            requestCreator.noFade();
        } else {
            if (!mDefaultOptions.isFade) {
                requestCreator.noFade();
            }
        }
        // Same rule as fading: either side can turn caching off, in which case the memory cache
        // and the HTTP cache are neither read nor written.
        if (options != null && !options.isCache) {
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
        } else {
            if (!mDefaultOptions.isCache) {
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
            }
        }

        // The key is the source's string form: a URL or path as given, the decimal id for a
        // resource, and the path for a File. It must match what PicassoImageCallback removes.
        String flag = res.toString();
        PicassoImageCallback callback = new PicassoImageCallback(flag, listener);
        PicassoImageCallback previous = mViewCallbacks.put(imageView, callback);
        if (previous != null && !previous.mFinished) {
            ProgressInterceptor.removeListener(previous.mUrl);
        }
        // Registered before into() so that progress arriving as soon as the request starts can
        // find the callback.
        ProgressInterceptor.addListener(flag, callback);
        requestCreator.into(imageView, callback);
    }

    /**
     * Chains to the five-argument overload with zeros, meaning "use the defaults".
     */
    @Override
    public void loadImage(@NonNull ImageView imageView, int resId) {
        loadImage(imageView, resId, null);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, int resId, ImageLoadCallback listener) {
        loadImage(imageView, resId, 0, 0, listener);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, int resId, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        loadImage(imageView, resId, placeholderResId, errorResId, null);
    }

    /**
     * Builds fresh options, so only placeholder and error come from the caller. Fade, cache and
     * size come from the builder's own defaults, and those defaults also take part in the merge
     * inside load.
     */
    @Override
    public void loadImage(@NonNull ImageView imageView, int resId, @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageLoadCallback listener) {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId)
                .build();
        load(imageView, resId, options, listener);
    }

    /**
     * No listener is given, so the request still registers a progress callback that forwards
     * nothing.
     */
    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, XSize targetSize) {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .setTargetSize(targetSize).build();
        load(imageView, file, options, null);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, ImageLoadCallback listener) {
        loadImage(imageView, file, 0, 0, listener);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        loadImage(imageView, file, placeholderResId, errorResId, null);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageLoadCallback listener) {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId)
                .build();
        load(imageView, file, options, listener);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url) {
        // The cast picks the ImageLoadCallback overload over the ImageLoaderOptions one, since a
        // bare null would be ambiguous.
        loadImage(imageView, url, (ImageLoadCallback) null);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoadCallback listener) {
        loadImage(imageView, url, 0, 0, listener);
    }

    /**
     * Only the target size is set; placeholder and error stay 0, so the defaults apply.
     */
    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, XSize targetSize, ImageLoadCallback listener) {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .setTargetSize(targetSize).build();
        load(imageView, url, options, listener);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull File file, XSize targetSize, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId)
                .setTargetSize(targetSize)
                .build();
        load(imageView, file, options, null);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        loadImage(imageView, url, placeholderResId, errorResId, null);
    }

    /**
     * Not part of IImageLoader; the error id stays at the builder's value, so the default error
     * image applies unless that value is non-zero.
     */
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, @DrawableRes int placeholderResId, ImageLoadCallback listener) {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .setPlaceholderResId(placeholderResId)
                .build();
        load(imageView, url, options, listener);
    }

    public void loadImage(@NonNull ImageView imageView, @NonNull String url, @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageLoadCallback listener) {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .setPlaceholderResId(placeholderResId)
                .setErrorResId(errorResId)
                .build();
        load(imageView, url, options, listener);
    }

    /**
     * The caller's options go straight to load and are merged with the defaults there.
     */
    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoaderOptions options) {
        load(imageView, url, options, null);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull String url, ImageLoaderOptions options, ImageLoadCallback listener) {
        load(imageView, url, options, listener);
    }

    /**
     * Creates a cold Observable: each subscription starts a new high-priority load that skips
     * caches, emits one bitmap and completes, or emits an error. subscribeOn the main thread is
     * needed because Picasso's into(Target) must run on the UI thread.
     */
    @Override
    public Observable<Bitmap> getBitmap(@NonNull String url) {

        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) throws Exception {
                final String key = url + "#" + (mTargetSeq++);
                Target target = new Target() {
                    // Picasso calls this on the main thread; onNext is followed by onComplete, so
                    // subscribers always get at most one bitmap.
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        mTargetMap.remove(key);
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        mTargetMap.remove(key);
                        emitter.onError(e);
                    }

                    // No placeholder is used, so there is nothing to show before the load.
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                // target的强应用，避免被gc回收
                mTargetMap.put(key, target);

                // Loads by the raw string, with no REGEX_URL check, so a bare path is passed to
                // Picasso as it stands.
                mPicasso.load(url)
                        .priority(Picasso.Priority.HIGH)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(target);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocking load through RequestCreator.get(), which Picasso refuses on the main thread. Every
     * exception, including that refusal, is printed and turned into a null result. The resize is
     * applied whenever a size is given.
     */
    @Override
    public Bitmap getBitmapSync(@NonNull String url, XSize targetSize) {
        Bitmap bitmap = null;
        try {
            RequestCreator requestCreator = mPicasso.load(url)
                    .priority(Picasso.Priority.HIGH)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
            if (targetSize != null) {
                requestCreator.resize(targetSize.getWidth(), targetSize.getHeight());
            }
            bitmap = requestCreator.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same as the sized version with no resize.
     */
    @Override
    public Bitmap getBitmapSync(@NonNull String url) {
        return getBitmapSync(url, null);
    }

    /**
     * Only IOException is caught here; a runtime exception from get(), such as a call from the
     * main thread, reaches the caller.
     */
    @Override
    public Bitmap getBitmapSync(@NonNull Uri uri){
        Bitmap bitmap = null;
        try {
            bitmap = mPicasso.load(uri)
                    .priority(Picasso.Priority.HIGH)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Drops the memory-cache entry for this key. These overloads are not on IImageLoader, so they
     * are reachable only through this class.
     */
    public void clearCache(Uri uri) {
        mPicasso.invalidate(uri);
    }

    public void clearCache(File file) {
        mPicasso.invalidate(file);
    }

    public void clearCache(String path) {
        mPicasso.invalidate(path);
    }

    /**
     * Only releases the Targets that getBitmap kept alive; cached bitmaps in Picasso are left in
     * place.
     */
    public void clearCache() {
        mTargetMap.clear();

    }
}

/*
 * Routes image requests from the app's adapter interface to two back ends. Static images go
 * through AnyImageView rendering and AnyImageViewManager loading. Animated images go through the
 * Apng decoder, with network URLs first fetched as encoded bytes by the Fresco pipeline. init must
 * run first: it stores the Context that the resource-URI fallback, bitmap loading and Fresco
 * fetches read, and it initialises both back ends. The string and Uri overloads of loadImage
 * funnel into the Object overloads, which pick the final source and render, while the private
 * listener classes turn back-end callbacks into the adapter's callback interfaces and tolerate a
 * null callback.
 */
package com.milavan.wireless.adapter.impl.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.RawRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.anyimageview.AnyImageView;
import com.alibaba.android.anyimageview.AnyImageViewManager;
import com.alibaba.android.anyimageview.AnyImageViewParam;
import com.alibaba.android.anyimageview.core.ILoadListener;
import com.alibaba.android.anyimageview.core.IRenderListener;
import com.milavan.log.MilavanLog;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.adapter.img.IImageRenderCallback;
import com.milavan.wireless.adapter.img.ILoadAnimateCallback;
import com.milavan.wireless.adapter.img.ILoadCallback;
import com.milavan.wireless.adapter.img.ITransferAnimateCallback;
import com.milavan.wireless.adapter.impl.util.ImageLoaderUtil;
import com.milavan.wireless.phenix.intf.Apng;
import com.milavan.wireless.phenix.intf.TransferResultListener;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferInputStream;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoaderAdapter implements IImageAdapter {
    /**
     * Null until init is called; every Context-dependent path below assumes it has been set.
     */
    private Context mContext = null;
    private HashMap<String, Object> mParam = null;
    private static ImageLoaderAdapter imageLoaderAdapter = null;
    private static final Executor sAnimateExecutor = Executors.newCachedThreadPool();

    /**
     * Stores the context and options, then initialises AnyImageViewManager and Apng so later calls
     * can reach both.
     */
    public void init(Context context, HashMap<String, Object> param) {
        mContext = context;
        mParam = param;

        AnyImageViewManager.init(mContext, mParam);
        Apng.getInstance().init(mContext);
    }

    @Override
    public void loadImage(ImageView imageView, String imageUrl) {
        // An empty or null URL is dropped silently, with no render and no callback.
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        loadImage(imageView, Uri.parse(imageUrl));

    }
    @Override
    public void loadImage(ImageView imageView, String imageUrl, IImageRenderCallback callback) {
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        loadImage(imageView, Uri.parse(imageUrl), callback);
    }
    @Override
    public void loadImage(ImageView imageView, Uri uri) {
        // Wraps the Uri as the only active option of a fresh AnyImageViewParam, so the Object
        // overload sees an active imageURI and renders it unchanged.
        if(null == uri){
            return;
        }
        AnyImageViewParam imageViewParam = new AnyImageViewParam();
        imageViewParam.setImageURI(uri);

        loadImage(imageView, imageViewParam);
    }
    @Override
    public void loadImage(ImageView imageView, Uri uri, IImageRenderCallback callback) {
        if(null == uri){
            return;
        }
        AnyImageViewParam imageViewParam = new AnyImageViewParam();
        imageViewParam.setImageURI(uri);

        loadImage(imageView, imageViewParam, callback);
    }
    @Override
    public void loadImage(ImageView imageView, Object param) {
        // Any other view type or parameter object is ignored without error, so plain ImageViews
        // never load through this path.
        if(imageView instanceof AnyImageView && param instanceof AnyImageViewParam){
            AnyImageViewParam anyImageViewParam = (AnyImageViewParam) param;

            if(anyImageViewParam.imageURI != null && anyImageViewParam.imageURI.isActive){

            }else if(anyImageViewParam.placeHolderImageByResourceId.value != null && anyImageViewParam.placeHolderImageByResourceId.isActive){
                int resId = (int) anyImageViewParam.placeHolderImageByResourceId.value;
                // A non-positive id leaves the URI unset but still falls through to render;
                // mContext is dereferenced here, so init is required first.
                if(resId > 0){
                    //当前使用AnyImage，只支持AnyImage的Scheme进行加载
                    anyImageViewParam.setImageURI(Uri.parse(String.format("res://%s/%s", mContext.getPackageName(), resId)));
                }
            }else{
                return;
            }
            AnyImageView anyImageView = (AnyImageView) imageView;
            anyImageView.render(anyImageViewParam);
        }
    }
    @Override
    public void loadImage(ImageView imageView, Object param, IImageRenderCallback callback) {
        // Same source selection as the two-argument overload, except render events are forwarded
        // through a RenderListenerProxy, which also accepts a null callback.
        if(imageView instanceof AnyImageView && param instanceof AnyImageViewParam){
            AnyImageViewParam anyImageViewParam = (AnyImageViewParam) param;

            if(anyImageViewParam.imageURI != null && anyImageViewParam.imageURI.isActive){

            }else if(anyImageViewParam.placeHolderImageByResourceId.value != null && anyImageViewParam.placeHolderImageByResourceId.isActive){
                int resId = (int) anyImageViewParam.placeHolderImageByResourceId.value;
                if(resId > 0){
                    //当前使用AnyImage，只支持AnyImage的Scheme进行加载
                    anyImageViewParam.setImageURI(Uri.parse(String.format("res://%s/%s", mContext.getPackageName(), resId)));
                }
            }else{
                return;
            }
            AnyImageView anyImageView = (AnyImageView) imageView;
            anyImageView.render(anyImageViewParam, new RenderListenerProxy(callback));
        }
    }

    @Override
    public void loadImage(String url, ILoadCallback callback) {
        // Before init the request is skipped and the callback never fires.
        if (mContext != null)
            AnyImageViewManager.load(mContext, url, new LoaderListenerProxy(callback));
    }

    @Override
    public void loadAnimateImage(ImageView imageView, String url) {
        loadAnimateImage(imageView, url, null);
    }

    @Override
    public void loadAnimateImage(ImageView imageView, String url, ILoadAnimateCallback callback) {
        // Network URLs are fetched asynchronously as encoded bytes; anything else goes straight to
        // Apng and completes synchronously on the calling thread.
        if (!TextUtils.isEmpty(url)) {
            if (ImageLoaderUtil.isNetUrl(url)) {
                Uri uri = Uri.parse(url);
                // Calls subscribe on a shared background executor, so the subscriber runs
                // off the main thread and must post view updates back to the UI thread.
                Fresco.getImagePipeline().fetchEncodedImage(ImageRequestBuilder.newBuilderWithSource(uri).build(), mContext)
                        .subscribe(new LoaderAnimateUrlListenerProxy(callback, imageView, url), sAnimateExecutor);
            } else {
                Drawable drawable = Apng.getInstance().loadAnimateDrawable(url);
                setImageViewDrawable(imageView, drawable);
                // The callback fires even when Apng returned null, so callers receive a null
                // drawable rather than a failure.
                if (callback != null) {
                    callback.onCompleted(drawable, url);
                }
            }
        }
    }

    @Override
    public Drawable loadAnimateImage(ImageView imageView, @RawRes int resId) {
        // Returns whatever Apng produced, possibly null; in that case the view keeps its current
        // image.
        Drawable drawable = Apng.getInstance().loadAnimateDrawable(resId);
        setImageViewDrawable(imageView, drawable);
        return drawable;
    }

    @Override
    public void transferAnimateImage(@RawRes int resId, ITransferAnimateCallback callback) {
        // Decodes the raw resource into frames, per-frame durations and a loop count, forwarding
        // either outcome to the callback when one was given.
        Apng.getInstance().loadAnimateBitmap(resId, new TransferResultListener() {
            @Override
            public void transferSuccess(Bitmap[] bitmaps, int[] imgDuration, int loopCount) {
                if (callback != null)
                    callback.transferSuccess(bitmaps, imgDuration, loopCount);
            }

            @Override
            public void transferFail() {
                if (callback != null)
                    callback.transferFail();
            }
        });
    }

    @Override
    public void transferAnimateImage(String url, ITransferAnimateCallback callback) {
        // Only network URLs are accepted; for an empty or local URL nothing happens and the
        // callback is never called.
        if (!TextUtils.isEmpty(url) && ImageLoaderUtil.isNetUrl(url)) {
            Uri uri = Uri.parse(url);
            Fresco.getImagePipeline().fetchEncodedImage(ImageRequestBuilder.newBuilderWithSource(uri).build(), mContext)
                    .subscribe(new LoaderAnimateUrlListenerProxy(callback, url), sAnimateExecutor);
        }
    }

    private void setImageViewDrawable(ImageView imageView, Drawable drawable) {
        // A null drawable leaves the previous image in place instead of clearing the view.
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Adapts AnyImageView render events to IImageRenderCallback, dropping them when no callback
     * was supplied.
     */
    private class RenderListenerProxy implements IRenderListener{
        private IImageRenderCallback mImageRenderCallback = null;

        public RenderListenerProxy(IImageRenderCallback callback){
            mImageRenderCallback = callback;
        }

        @Override
        public void onStart(String url, View view) {
            if(mImageRenderCallback != null){
                mImageRenderCallback.onStart(url, view);
            }
        }

        @Override
        public void onCompleted(String url, View view, Bitmap bitmap) {
            if(mImageRenderCallback != null){
                mImageRenderCallback.onCompleted(url, view, bitmap);
            }
        }

        @Override
        public void onFailed(String url, View view, Throwable error) {
            if(mImageRenderCallback != null){
                mImageRenderCallback.onFailed(url, view, error);
            }
        }

        @Override
        public void onCancelled(String url, View view) {
            if(mImageRenderCallback != null){
                mImageRenderCallback.onCancelled(url, view);
            }
        }
    }
    /**
     * Adapts AnyImageViewManager load results to ILoadCallback, with the same null-callback
     * tolerance.
     */
    private class LoaderListenerProxy implements ILoadListener{
        private ILoadCallback mLoadCallback;

        public LoaderListenerProxy(ILoadCallback callback){
            mLoadCallback = callback;
        }

        @Override
        public void onCompleted(Bitmap bitmap, String url) {
            if(mLoadCallback != null){
                mLoadCallback.onCompleted(bitmap, url);
            }
        }

        @Override
        public void onFailed(Throwable error) {
            if(mLoadCallback != null){
                mLoadCallback.onFailed(error);
            }
        }
    }

    /**
     * Consumes one encoded-image fetch from Fresco in one of two modes fixed by the constructor.
     * Display mode decodes a Drawable for a view and ILoadAnimateCallback; transfer mode decodes
     * frames for ITransferAnimateCallback.
     */
    private class LoaderAnimateUrlListenerProxy extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

        private ILoadAnimateCallback callback;
        private ITransferAnimateCallback transferAnimateCallback;
        private ImageView imageView;
        private String url;
        /**
         * True only for the transfer constructor; it selects the branch in onNewResultImpl, and
         * the other mode's fields stay null.
         */
        private boolean transferRequest;

        public LoaderAnimateUrlListenerProxy(ILoadAnimateCallback callback, ImageView imageView, String url) {
            this.callback = callback;
            this.imageView = imageView;
            this.url = url;
        }

        public LoaderAnimateUrlListenerProxy(ITransferAnimateCallback callback, String url) {
            this.transferAnimateCallback = callback;
            this.url = url;
            this.transferRequest = true;
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            // Intermediate results are ignored; only the final result is decoded.
            if (!dataSource.isFinished()) {
                return;
            }
            CloseableReference<PooledByteBuffer> image = dataSource.getResult();
            if (image != null) {
                // Decoding reads through a cloned reference. The finally block closes both the
                // reference returned by getResult and the clone, so the pooled buffer is released
                // even if decoding throws.
                CloseableReference<PooledByteBuffer> clone = image.clone();
                try {
                    PooledByteBuffer pooledByteBuffer = clone.get();
                    if (transferRequest) {
                        Apng.getInstance().loadAnimateBitmap(new PooledByteBufferInputStream(pooledByteBuffer), new TransferResultListener() {
                            @Override
                            public void transferSuccess(Bitmap[] bitmaps, int[] imgDuration, int loopCount) {
                                if (transferAnimateCallback != null)
                                    transferAnimateCallback.transferSuccess(bitmaps, imgDuration, loopCount);
                            }

                            @Override
                            public void transferFail() {
                                if (transferAnimateCallback != null)
                                    transferAnimateCallback.transferFail();
                            }
                        });
                    } else {
                        final Drawable drawable = Apng.getInstance().loadAnimateDrawable(new PooledByteBufferInputStream(pooledByteBuffer));
                        // The Drawable was built on the executor thread, so the view is touched
                        // only through runOnUiThread, which needs an Activity context. Other
                        // contexts get no view update, but the callback still fires.
                        if (drawable != null && imageView != null && imageView.getContext() != null && imageView.getContext() instanceof Activity) {
                            ((Activity) imageView.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageDrawable(drawable);
                                }
                            });
                        }

                        // Runs on the executor thread, not the UI thread, and the drawable may be
                        // null.
                        if (callback != null) {
                            callback.onCompleted(drawable, url);
                        }
                    }
                } finally {
                    image.close();
                    clone.close();
                }
            }
        }

        @Override
        protected void onFailureImpl(DataSource dataSource) {
            // Logs the cause when present, then notifies whichever mode's callback was supplied.
            Throwable throwable = dataSource.getFailureCause();
            if (throwable != null) {
                MilavanLog.e("ImageLoader", "onFailureImpl = " + throwable.toString());
            }
            if (callback != null)
                callback.onFailed(throwable);
            if (transferAnimateCallback != null)
                transferAnimateCallback.transferFail();
        }
    }

}

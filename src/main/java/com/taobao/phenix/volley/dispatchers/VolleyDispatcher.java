/*
 * Implements the task dispatcher on a Volley-style RequestQueue. Construction builds and starts
 * the queue, creating a NewCache when no cache is given, and wraps the queue in an ImageLoader.
 * submit passes the creator's image, placeholder and size settings to the loader and turns its
 * callbacks into failure or success events on the creator's listeners. Bitmaps are wrapped in
 * RecyclingBitmapDrawables that hand themselves to the bitmap pool when recycled. cancel cancels
 * queued requests by the task's URL.
 */
package com.taobao.phenix.volley.dispatchers;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.bitmaps.RecyclingBitmapDrawable;
import com.taobao.phenix.impl.NewCache;
import com.taobao.phenix.intf.ITaskDispatcher;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.toolbox.ImageLoader;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.VolleyNetwork;
import com.taobao.phenix.volley.VolleyPhenixTaskId;
import com.taobao.phenix.volley.requests.RequestQueue;

public class VolleyDispatcher implements ITaskDispatcher {
    Cache mCache;
    ImageLoader mImageLoader;
    Context mContext;
    RequestQueue mQueue;
    RecyclingBitmapDrawable.BitmapDrawableRecycleListener mDrawableRecycleListener;

    public VolleyDispatcher(Context context, Cache cache, final BitmapPool bitmapPool) {
        mCache = cache;
        mContext = context;
        // One listener is shared by every drawable this dispatcher creates; with a null pool,
        // recycled drawables are not handed anywhere.
        mDrawableRecycleListener = new RecyclingBitmapDrawable.BitmapDrawableRecycleListener() {
            @Override
            public void onBitmapRecycling(RecyclingBitmapDrawable bitmapDrawable) {
                if (bitmapPool != null) {
                    bitmapPool.asyncPut(bitmapDrawable);
                }
            }
        };
        // init must run after mCache is assigned, because building the queue checks mCache to
        // decide whether to create a NewCache.
        init(context);
    }

    /**
     * The queue is started here, so its dispatcher threads are running before the first submit.
     */
    private RequestQueue _newRequestQueue(Context context) {
        VolleyNetwork network = new VolleyNetwork(context);
        if (mCache == null) {
            mCache = new NewCache(context);
        }
        RequestQueue queue = new RequestQueue(mCache, network);
        queue.start();
        return queue;
    }

    void init(Context context) {
        mQueue = _newRequestQueue(context);
        mImageLoader = new ImageLoader(mQueue);
    }

    @Override
    public TaskId submit(final PhenixCreator creator) {
        ImageLoader.ImageContainer container = mImageLoader.get(
                creator.getUrlImageInfo(),
                creator.getUrlInfo4PlaceHolder(),
                creator.isFilledPlaceHolderWithMemCache(),
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e("PHENIX.ALL", "[Load] VolleyDispatcher error:%s ,url:%s", error, creator.url());
                        IPhenixListener<FailPhenixEvent> listener =
                                creator.getFailureListener();
                        if (listener != null) {
                            FailPhenixEvent failEvent =
                                    new FailPhenixEvent(creator.getCurTicket());
                            // With a null error the event keeps its default result code.
                            if (error != null) {
                                failEvent.setResultCode(error.resultCode);
                            }
                            failEvent.setUrl(creator.url());
                            listener.onHappen(failEvent);
                        }
                    }

                    @Override
                    public void onResponse(Response<Bitmap> response, boolean isImmediate) {
                        IPhenixListener<SuccPhenixEvent> listener =
                                creator.getSuccessListener();
                        Logger.i("PHENIX.ALL", "[Load] imageLoader callback on response data arrival\nisImmediate:%s intermediate:%s result:%s\nmemCacheKey4Intermediate:%s\nurl:%s",
                                isImmediate, response.intermediate, response.result, response.memCacheKey4Intermediate, creator.url());
                        // A response without a bitmap is only logged; no success event is fired.
                        if (listener != null && response.result != null) {
                            SuccPhenixEvent succEvent = new SuccPhenixEvent(creator.getCurTicket());
                            RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(mContext.getResources(), response.result);
                            drawable.setBitmapDrawableRecycleListener(mDrawableRecycleListener);
                            succEvent.setDrawable(drawable);
                            succEvent.setImmediate(isImmediate);
                            succEvent.setUrl(creator.url());
                            succEvent.setIntermediate(response.intermediate);
                            succEvent.setMemCacheKey4Intermediate(response.memCacheKey4Intermediate);
                            listener.onHappen(succEvent);
                        }
                    }
                },
            creator.getMaxBitmapSize().getWidth(), creator.getMaxBitmapSize().getHeight());
        return new VolleyPhenixTaskId(container);
    }

    @Override
    public void cancel(TaskId taskId) {
        // Cancellation is keyed on the URL string taken from the task id.
        mQueue.cancelAll(taskId.Url());
    }
}

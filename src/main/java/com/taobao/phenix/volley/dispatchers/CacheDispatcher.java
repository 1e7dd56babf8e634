/*
 * Runs a background thread that takes requests off the cache queue, looks each one up on disk, and
 * either delivers the cached image or queues the request for the network. Exact-size entries are
 * delivered as final results. Low-size entries and cached placeholders are delivered as
 * intermediate results, and a network fetch follows them. High-size, missing or undecodable
 * entries go to the network. quit sets a volatile flag and interrupts the blocking take so that
 * the loop can exit.
 */
package com.taobao.phenix.volley.dispatchers;

import android.os.Process;

import com.taobao.phenix.decode.DecodedResponse;
import com.taobao.phenix.decode.EncodedImage;
import com.taobao.phenix.intf.IImageFlowRecorder;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.ResponseDelivery;
import com.taobao.phenix.volley.requests.Request;

import java.util.concurrent.BlockingQueue;

/**
 * Looks up requests in the disk cache and hands misses over to the network queue.
 */
@SuppressWarnings("rawtypes")
public class CacheDispatcher extends Thread {

    /** The queue of requests coming in for triage. */
    private final BlockingQueue<Request> mCacheQueue;

    /** The queue of requests going out to the network. */
    private final BlockingQueue<Request> mNetworkQueue;

    /** Cache interface for retrieving and storing responses. */
    private final Cache mCache;

    /** Used for posting responses, typically to the main thread. */
    private final ResponseDelivery mDelivery;

    /** Used to tell the dispatcher to die. */
    private volatile boolean mQuit = false;

    /**
     * Creates a new cache triage dispatcher thread.  You must call {@link #start()}
     * in order to begin processing.
     *
     * @param cacheQueue Queue of incoming requests for triage
     * @param networkQueue Queue to post requests that require network to
     * @param cache Cache interface to use for resolution
     * @param delivery Delivery interface to use for posting responses
     */
    public CacheDispatcher(
            BlockingQueue<Request> cacheQueue, BlockingQueue<Request> networkQueue,
            Cache cache, ResponseDelivery delivery) {
        mCacheQueue = cacheQueue;
        mNetworkQueue = networkQueue;
        mCache = cache;
        mDelivery = delivery;
    }

    /**
     * Forces this dispatcher to quit immediately.  If any requests are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        // The flag must be set before the interrupt, so the InterruptedException handler sees it
        // and returns instead of looping.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
    	Logger.i("PHENIX.ALL", "[Volley] start new dispatcher");
    	
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Make a blocking call to initialize the cache.
        mCache.initialize();

        while (!mQuit) {
            try {
                // Get a request from the cache triage queue, blocking until
                // one is available.
                final Request request = mCacheQueue.take();

                Logger.d("PHENIX.ALL", "handling request in cache dispatcher:%s", request.getUrl());
                // If the request has been canceled, don't bother dispatching it.
                if (request.isCanceled()) {
                    // Canceled requests finish here and never reach the cache or the network.
                    request.finish("cache-discard-canceled");
                    continue;
                }

                // Attempt to retrieve this item from cache.
                if(Phenix.instance().getImageFlowRecorder() != null) {
                    Phenix.instance().getImageFlowRecorder().onCompleteDispatchCache(request.getUrl());
                    Phenix.instance().getImageFlowRecorder().onStartLookupCache(request.getUrl());
                }
                // The entry may differ in size from the request or may be unavailable;
                // convert2DiskCacheResult classifies it.
                EncodedImage entry = mCache.getBestEntry(request);
                IImageFlowRecorder.DiskCacheResult res = convert2DiskCacheResult(entry);
                if(Phenix.instance().getImageFlowRecorder() != null) {
                    Phenix.instance().getImageFlowRecorder().onCompleteLookupCache(res, request.getUrl());
                }

                // For a low-size entry, the intermediate flag makes postCacheResponse queue the
                // network fetch after delivery, so the continue below skips nothing that is
                // needed.
                if (res == IImageFlowRecorder.DiskCacheResult.EXACT_SIZE
                        || res == IImageFlowRecorder.DiskCacheResult.LOW_SIZE) {
                    // a low size entry is posted as an intermediate result
                    postCacheResponse(request, entry, res == IImageFlowRecorder.DiskCacheResult.LOW_SIZE, null);
                    continue;
                }
                // no cache
                Logger.i("PHENIX.ALL", "[Load] miss cache item key:%s", request.getCacheKey());
                // A high-size entry skips the placeholder lookup and is attached to the request
                // for the network. A missing or unavailable entry tries the placeholder when the
                // request asks for one.
                if (res != IImageFlowRecorder.DiskCacheResult.HIGH_SIZE && request.isPlaceHolderFromCache()) {
                    // try the cached placeholder as an intermediate result
                    entry = mCache.getEntry(request.getUrlInfo4PlaceHolder());
                    // An available placeholder is posted as an intermediate result keyed by its
                    // URL, and the delivery runnable then fetches the real image.
                    if (entry != null && entry.isAvailable()) {
                        postCacheResponse(request, entry, true, request.getUrlInfo4PlaceHolder() != null ? request.getUrlInfo4PlaceHolder().getUrl() : null);
                        continue;
                    }
                }

                // hand over to the network
                request.setEncodedImage(entry);
                // A failed put means the thread was interrupted; the loop exits only when quit was
                // requested and otherwise moves on to the next request.
                if (!dispatch2Network(request) && mQuit) {
                	break;
                }

            } catch (final InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // Ignore otherwise.
            }
        }
    }

    private void onStartDispatchNet(String url) {
        if (Phenix.instance().getImageFlowRecorder() != null) {
            Phenix.instance().getImageFlowRecorder().onStartDispatchNet(url);
        }
    }

    /**
     * Parses the cached entry and delivers it. For a final result, a null parse result counts as a
     * decode failure, so the request is sent to the network instead. For an intermediate result,
     * the network fetch is the delivery's follow-up runnable, which the interface runs after
     * delivery. The entry is released on every path.
     */
    private void postCacheResponse(final Request request, EncodedImage entry, boolean intermediate,
                                   String memCacheKey4Intermediate) {
        // complete the request
        Response response = request.parseNetworkResponse(entry);
        if(!intermediate) {
            if(response.result != null) {
                mDelivery.postResponse(request, response);
            } else {
                Logger.e("PHENIX.ALL", "[Load] cache decode err:%s available:%b url:%s",
                        response instanceof DecodedResponse ? ((DecodedResponse) response).getDecodedError() : "unknown",
                        entry.isAvailable(), request.getUrl());
                // decode error, need network
                dispatch2Network(request);
            }
        } else {
            response.intermediate = true;
            response.memCacheKey4Intermediate = memCacheKey4Intermediate;
            mDelivery.postResponse(request, response, new Runnable() {
                @Override
                public void run() {
                    dispatch2Network(request);
                }
            });
        }
        // Safe to release at this point because the delayed runnable uses only the request, not
        // the entry.
        entry.release();
    }

    /**
     * Returns false only when the blocking put is interrupted, in which case the request was not
     * queued; the recorder is notified before the put either way.
     */
    private boolean dispatch2Network(Request request) {
        try {
            onStartDispatchNet(request.getUrl());
            mNetworkQueue.put(request);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Null or unavailable gives NON, and an entry that needs scaling gives HIGH_SIZE. Otherwise an
     * adaptLevel of -1 gives LOW_SIZE, and anything else, including missing cache info, gives
     * EXACT_SIZE. For example, needScale false with adaptLevel 2 gives EXACT_SIZE.
     */
    private IImageFlowRecorder.DiskCacheResult convert2DiskCacheResult(EncodedImage entry) {
        IImageFlowRecorder.DiskCacheResult res;
        if (entry == null || !entry.isAvailable()) {
            res = IImageFlowRecorder.DiskCacheResult.NON;
        } else {
            // LOW or EXACT or HIGH
            if (entry.needScale()) {
                res = IImageFlowRecorder.DiskCacheResult.HIGH_SIZE;
            } else {
                if (entry.getCacheInfo() != null && entry.getCacheInfo().adaptLevel == EncodedImage.CacheInfo.LOW_LEVEL) {
                    res = IImageFlowRecorder.DiskCacheResult.LOW_SIZE;
                } else {
                    res = IImageFlowRecorder.DiskCacheResult.EXACT_SIZE;
                }
            }
        }
        return res;
    }
}

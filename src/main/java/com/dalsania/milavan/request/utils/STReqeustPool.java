/*
 * Tracks requests in two static collections guarded by one shared lock: a map of pending requests
 * by key, and a list of failed ones awaiting retry. Callers register a request with
 * addToNativeRequestList, then either drop it with removeRequestFromMap or move it to the retry
 * list with addNativeFailRequest, which also purges stale pending entries. retryAllRequest
 * restarts each non-null queued request with fresh headers and then empties the list.
 * removeAllRequest discards both collections.
 */
package com.dalsania.milavan.request.utils;

import android.support.annotation.Nullable;

import com.dalsania.milavan.request.listener.IHeaderHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class STReqeustPool {
    /**
     * Entries may be null: addToRetryRequest accepts null, and addNativeFailRequest queues
     * whatever the map returned for its key.
     */
    private static List<STMtopRequest> mFailMtopBusinessList = new ArrayList();
    /**
     * Pending requests keyed by the caller's key; addTime decides when an entry counts as stale.
     */
    private static Map<String, STMtopRequest> mNativeBusinessMap = new ConcurrentHashMap();
    /**
     * One lock covers both collections, so moving an entry from map to list is atomic with respect
     * to the other methods.
     */
    private static final Lock lock = new ReentrantLock();
	
	/**
	 * A second call with the same key replaces the earlier request.
	 */
	public static void addToNativeRequestList(String key, STMtopRequest mtopRequest) {
        lock.lock();
        try {
            if (mNativeBusinessMap == null) {
                mNativeBusinessMap = new HashMap();
            }

            mNativeBusinessMap.put(key, mtopRequest);
        } finally {
            lock.unlock();
        }

    }

    public static void addNativeFailRequest(String key) {
        lock.lock();
        try {
            if (mNativeBusinessMap == null) {
                mNativeBusinessMap = new ConcurrentHashMap();
            }

            // If the key was never registered or was already purged, failRequest is null and a
            // null goes into the retry list, which retryAllRequest later skips.
            STMtopRequest failRequest = mNativeBusinessMap.get(key);
            mNativeBusinessMap.remove(key);
            if (mFailMtopBusinessList == null) {
                mFailMtopBusinessList = new ArrayList();
            }
            mFailMtopBusinessList.add(failRequest);
            // The sweep runs on every failure report, so stale entries are only cleared when some
            // request fails.
            Iterator iterator = mNativeBusinessMap.keySet().iterator();

            // drop pending requests that are at least 10 seconds old
            while (iterator.hasNext()) {
				String next = (String)iterator.next();
                // Entries exactly 10000 ms old are dropped too, e.g. added at 1000 and checked at
                // 11000 gives 10000 >= 10000.
                if (System.currentTimeMillis() - mNativeBusinessMap.get(next).addTime >= 1000*10) {
                    mNativeBusinessMap.remove(next);
                }
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Drops a pending entry without queuing it for retry.
     */
    public static void removeRequestFromMap(String key) {
        lock.lock();

        try {
            if (mNativeBusinessMap == null) {
                mNativeBusinessMap = new ConcurrentHashMap();
            }

            mNativeBusinessMap.remove(key);
        } finally {
            lock.unlock();
        }

    }

    /**
     * Queues a request for retry directly, skipping the pending map.
     */
    public static void addToRetryRequest(@Nullable STMtopRequest request) {
        lock.lock();

        try {
            if (mFailMtopBusinessList == null) {
                mFailMtopBusinessList = new ArrayList();
            }

            mFailMtopBusinessList.add(request);
        } finally {
            lock.unlock();
        }

    }
	
	/**
     * 重试所有失败的请求
     */
    public static void retryAllRequest(IHeaderHandler headerHandler) {
        // Every entry gets a new retry-marked id and a fresh header map from the application
        // context. Entries without a response class restart with the no-argument startRequest; the
        // others restart with their saved type and class. All restarts run while the lock is held.
        lock.lock();
        try {
            if (mFailMtopBusinessList != null) {
                for (STMtopRequest mtopBusiness : mFailMtopBusinessList) {

                    // The id is drawn before the null check, so skipped entries still consume one.
                    String request_id = headerHandler.getRequestId(true);
                    if (mtopBusiness == null || mtopBusiness.mtopBusiness == null) continue;
                    mtopBusiness.mtopBusiness.headers(headerHandler.getHeader(RequestInitializer.getInstance().getApplication(), request_id));
                    if (mtopBusiness.responseClass == null) {
                        mtopBusiness.mtopBusiness.startRequest();
                        continue;
                    }
                    mtopBusiness.mtopBusiness.startRequest(mtopBusiness.requestType, mtopBusiness.responseClass);
                }
            }
        } finally {
            // Clearing in finally empties the list even if a restart throws, so each queued
            // request is retried at most once and any not yet restarted are dropped.
            if (mFailMtopBusinessList != null) {
                mFailMtopBusinessList.clear();
            }
            lock.unlock();
        }
    }
	
	/**
	 * Clears the retry list under the lock and the pending map after unlocking; when the list is
	 * null it returns early and the map is left untouched.
	 */
	public static void removeAllRequest() {
        lock.lock();
        try {
            if (mFailMtopBusinessList == null) {
                return;
            }
            mFailMtopBusinessList.clear();
        } finally {
            lock.unlock();
        }
        mNativeBusinessMap.clear();

    }
	
}

/*
 * Posts results and errors back for a request; the Runnable variant lets a caller chain follow-up
 * work, which CacheDispatcher uses to queue a network fetch after an intermediate result.
 */
package com.taobao.phenix.volley;

import com.taobao.phenix.volley.requests.Request;

public interface ResponseDelivery {
    /**
     * Parses a response from the network or cache and delivers it.
     */
    void postResponse(Request<?> request, Response<?> response);

    /**
     * Parses a response from the network or cache and delivers it. The provided
     * Runnable will be executed after delivery.
     */
    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    void postError(Request<?> request, VolleyError error);
}

/*
 * Contract for fetching image bytes. performRequest blocks and either returns a response or throws
 * a VolleyError, while asyncPerformRequest delivers its result through the callback instead.
 */
package com.taobao.phenix.volley;

import com.taobao.phenix.impl.ImageResponseCallback;
import com.taobao.phenix.volley.requests.Request;

public interface Network {
    /**
     * Performs the specified request.
     *
     * @param request Request to process
     * @return A {@link NetworkResponse} with data and caching metadata; will never be null
     * @throws VolleyError on errors
     */
    NetworkResponse performRequest(Request<?> request) throws VolleyError;

    /**
     * Async performs the specified request.
     *
     * @param request Request to process
     * @throws VolleyError on errors
     */
    void asyncPerformRequest(Request<?> request, ImageResponseCallback cb) throws VolleyError;
}

/*
 * Immutable holder for one fetch result: status code, body, headers, a not-modified flag and an
 * optional array of native cache info. Every public constructor routes into the private one, and
 * the short forms assume status 200 with not-modified false.
 */
package com.taobao.phenix.volley;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * Data and headers returned from {@link Network#performRequest(Request)}.
 */
public class NetworkResponse {
    /**
     * Creates a new network response.
     *
     * @param statusCode the HTTP status code
     * @param data Response body
     * @param headers Headers returned with this response, or null for none
     * @param notModified True if the server returned a 304 and the data was already in cache
     */
    public NetworkResponse(int statusCode, byte[] data, Map<String,String> headers,
            boolean notModified) {
    	this(statusCode, data, headers, notModified, null);
    }

	/**
	 * The only constructor that sets nativeCacheInfo; every public constructor passes null, so the
	 * field stays null for responses built outside this class.
	 */
	private NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long[] nativeCacheInfo) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.nativeCacheInfo = nativeCacheInfo;
	}

    public NetworkResponse(byte[] data) {
        // Uses an empty header map rather than null, so readers of this form need no null check on
        // headers.
        this(HttpURLConnection.HTTP_OK, data, Collections.<String, String> emptyMap(), false, null/*native cache info*/);
    }
    
    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(HttpURLConnection.HTTP_OK, data, headers, false, null/*native cache info*/);
    }
    
    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] data;

    /** Response headers. */
    public final Map<String, String> headers;

    /** True if the server returned a 304 (Not Modified). */
    public final boolean notModified;
    
    public final long[] nativeCacheInfo;
}

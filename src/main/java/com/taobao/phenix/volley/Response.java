/*
 * Wraps either a parsed result or a VolleyError for delivery, and is built only through the
 * success and error factories. The intermediate flag marks a preview result, such as a smaller
 * cached image or a placeholder, that a final result follows. memCacheKey4Intermediate names the
 * key the preview came from.
 */
package com.taobao.phenix.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {
	
    /**
     * Callback interface for delivering parsed responses.
     *  from volley
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(Response<T> response);
    }

    /**
     * Callback interface for delivering error responses.
     * from volley
     */
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred with the
         * provided error code and optional user-readable message.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    /**
     * Returns a failed response containing the given error code and an optional
     * localized message displayed to the user.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Detailed error information, or null in the case of success. */
    public final VolleyError error;

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        // Success depends only on a non-null result, so success(null) reports as a failure.
        return result != null;
    }
    
    /**
     * whether there are more intermediate results
     */
	public boolean intermediate = false;
    /**
     * CacheDispatcher sets this to the placeholder URL when the preview is a placeholder, and
     * leaves it null for a low-size cached preview.
     */
    public String memCacheKey4Intermediate;

    protected Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }
}

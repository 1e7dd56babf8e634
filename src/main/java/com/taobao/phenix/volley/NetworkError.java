/*
 * Error for a failed network fetch; VolleyNetwork throws it carrying the failed response's status
 * code and body.
 */
package com.taobao.phenix.volley;

/** Indicates that there was a network error when performing a Volley request. */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(final Throwable cause) {
        super(cause);
    }

    public NetworkError(final NetworkResponse response) {
        super(response);
    }
}

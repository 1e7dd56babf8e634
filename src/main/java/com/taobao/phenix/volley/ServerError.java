/*
 * Error for a server reply that signals failure; when a response is given, it is kept in
 * networkResponse for inspection.
 */
package com.taobao.phenix.volley;

/**
 * Indicates that the server responded with an error response. The HTTP response
 * status code is encapsulated within {@link #networkResponse} and readable by
 * inspection.
 */
public class ServerError extends VolleyError {
	
    public ServerError(NetworkResponse response) {
        super(response);
    }

	public ServerError() {
		super();
	}
}

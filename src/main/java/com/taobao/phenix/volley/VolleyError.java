/*
 * Base exception for all request failures, carrying an optional NetworkResponse and a numeric
 * resultCode. Only the code-and-message constructor sets resultCode; every other constructor
 * leaves it at 0.
 */
package com.taobao.phenix.volley;

/** Exception style class encapsulating Volley errors. */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	
	public static final int COMMON_FAILED_CODE = 404;
	
    public VolleyError() {
    }

    public VolleyError(final NetworkResponse response) {
        networkResponse = response;
    }
    
	public VolleyError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public VolleyError(String exceptionMessage, Throwable e) {
		super(exceptionMessage, e);
	}

	public VolleyError(Throwable e) {
		super(e);
	}
	
	public VolleyError(int resultCode, String errorMessage) {
		super(errorMessage);
		this.resultCode = resultCode;
	}

	public NetworkResponse networkResponse = null;
	public int resultCode;
}

package com.taobao.phenix.volley;

/**
 * Indicates that the server did not respond to a request within a reasonable amount of time. The
 * server may still process our request normally, but clients should reissue the request at their
 * discretion.
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}

/*
 * A NetworkError subtype, so handlers that catch NetworkError also receive no-connection failures.
 */
package com.taobao.phenix.volley;

/** Error indicating that no connection could be established when performing a Volley request. */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
    }

    public NoConnectionError(final Throwable reason) {
        super(reason);
    }
}

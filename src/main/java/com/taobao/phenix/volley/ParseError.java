/*
 * Error for a response that cannot be parsed, carrying either the offending response or the
 * underlying cause.
 */
package com.taobao.phenix.volley;

/** Indicates that there was an error parsing a Volley response. */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(final NetworkResponse response) {
        super(response);
    }

    public ParseError(final Throwable cause) {
        super(cause);
    }
}

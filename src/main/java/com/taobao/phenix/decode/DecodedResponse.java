/*
 * Wraps a decode result, or its failure, in the Volley Response type and adds a DecodedError code,
 * so callers can tell why decoding failed. The static factories are the entry points: success
 * pairs a result with DecodedError.SUCCESS and no cause, and error can carry a partial result too.
 */
package com.taobao.phenix.decode;

import com.taobao.phenix.intf.IImageFlowRecorder.DecodedError;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;

/**
 * Decoded result class to simulate Volley's {@link Response}, have a wrapper to decoded error
 */
public class DecodedResponse<T> extends Response<T> {
    private DecodedError mDecodedError;

    public static <T> Response<T> error(DecodedError decodedError, Throwable exception) {
        return new DecodedResponse<T>(null, decodedError, exception);
    }

    public static <T> Response<T> error(T result, DecodedError decodedError, Throwable exception) {
        return new DecodedResponse<T>(result, decodedError, exception);
    }

    public static <T> Response<T> success(T result) {
        return new DecodedResponse<T>(result, DecodedError.SUCCESS, null);
    }

    protected DecodedResponse(T result, DecodedError decodedError, Throwable exception) {
        // A VolleyError is built on every path, even for success, where its cause is null.
        super(result, new VolleyError(exception));
        mDecodedError = decodedError;
    }

    public DecodedError getDecodedError() {
        return mDecodedError;
    }
}

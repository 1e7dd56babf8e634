/*
 * Generic result envelope that modules serialize to JSON for pages; the static factories fill
 * success with either data or an error code and message.
 */
package com.milavan.one.hybrid.common.base;

/**
 * The answer a hybrid module gives a page: success, an error code and message on failure, and data.
 */
public class HybridResponse<T> extends BaseHybridModel {

    /**
     * Public fields, so fastjson writes them as success, errorCode, message and data; unset ones
     * stay false, 0 or null.
     */
    public boolean success;
    public int errorCode;
    public String message;
    public T data;

    public HybridResponse() {
    }

    public HybridResponse(boolean success) {
        this.success = success;
    }

    public static <T> HybridResponse<T> newSuccessResponse() {
        return new HybridResponse<>(true);
    }

    public static <T> HybridResponse<T> newSuccessResponse(T data) {
        HybridResponse<T> response = new HybridResponse<>(true);
        response.data = data;
        return response;
    }

    public static <T> HybridResponse<T> newFailResponse(int errorCode, String message) {
        HybridResponse<T> response = new HybridResponse<>(false);
        response.errorCode = errorCode;
        response.message = message;
        return response;
    }
}

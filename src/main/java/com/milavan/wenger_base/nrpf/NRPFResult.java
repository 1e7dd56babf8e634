/*
 * Immutable outcome built only through static factories. A success sets the flag and data; every
 * error variant leaves success false and data null and stores one combined message.
 */
package com.milavan.wenger_base.nrpf;

/**
 * 流程步骤的结果：成功时带数据，失败时带错误信息（及错误码）
 */
public class NRPFResult<T> {

    private boolean success;
    private T data;
    private String error;

    private NRPFResult() {
    }

    @SuppressWarnings("unchecked")
    public static <T> NRPFResult<T> buildSuccessResult(Object data) {
        NRPFResult<T> result = new NRPFResult<>();
        result.success = true;
        // Unchecked cast: a wrong data type only surfaces when the caller reads getData into T.
        result.data = (T) data;
        return result;
    }

    public static <T> NRPFResult<T> buildErrorResult(String error) {
        NRPFResult<T> result = new NRPFResult<>();
        result.error = error;
        return result;
    }

    /**
     * 出错的步骤名放在错误信息前
     */
    public static <T> NRPFResult<T> buildErrorResult(NRPFASync step, String error) {
        // Example: a step whose alias is "bind" with error "timeout" gives "bind: timeout".
        return buildErrorResult(step.alias() + ": " + error);
    }

    /**
     * 有错误码时附在错误信息后
     */
    public static <T> NRPFResult<T> buildErrorResult(NRPFASync step, String error, String code) {
        // With code "E1" the message becomes "bind: timeout [E1]"; a null code adds nothing.
        return buildErrorResult(step, code == null ? error : error + " [" + code + "]");
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}

/*
 * Result holder filled by HttpHelper.syncRequest. Error is the pair asyncRequest passes to
 * onError, and its toString prints both fields for logs.
 */
package com.milavan.wenger_base.network;

/**
 * MTOP请求结果：code/msg 取自返回的ret，data 为按请求时给定的类型解析的data
 */
public class HttpResponse<T> {
    public boolean isSuccess;
    public String code;
    public String msg;
    public T data;

    public static class Error {
        public String code;
        public String msg;

        public Error(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Error{code='" + code + "', msg='" + msg + "'}";
        }
    }
}

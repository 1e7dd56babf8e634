package com.milavan.android.infc.network.model;

/**
 * An MTOP reply as HttpHelper hands it on: the ret code and message, the data read into T, and
 * whether the API succeeded.
 */
public class HttpResponse<T> {
    public boolean isSuccess = false;
    public String code;
    public String msg;
    public T data;
}

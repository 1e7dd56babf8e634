/*
 * An HTTP POST request whose logging hooks keep the library's own output and also copy each
 * message to LogAdapter under logTag, which stays null until setLogTag is called.
 */
package com.milavan.iot.edge.network.protocol.http;

import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpPost;
import com.milavan.iot.edge.common.log.LogAdapter;

public class CustomAsyncHttpPost extends AsyncHttpPost {

    private String logTag;

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public CustomAsyncHttpPost(String uri) {
        super(uri);
    }

    public CustomAsyncHttpPost(Uri uri) {
        super(uri);
    }

    /**
     * The LogAdapter copy is written on every call, whatever level setLogging chose for the
     * library output.
     */
    @Override
    public void logi(String message) {
        super.logi(message);
        LogAdapter.i(logTag, message);
    }

    @Override
    public void logv(String message) {
        super.logv(message);
        LogAdapter.v(logTag, message);
    }

    @Override
    public void logw(String message) {
        super.logw(message);
        LogAdapter.w(logTag, message);
    }

    @Override
    public void logd(String message) {
        super.logd(message);
        LogAdapter.d(logTag, message);
    }

    /**
     * The message and the exception's message go out as two separate debug entries, while the
     * error variant below passes the exception itself.
     */
    @Override
    public void logd(String message, Exception e) {
        super.logd(message, e);
        LogAdapter.d(logTag, message);
        LogAdapter.d(logTag, e.getMessage());
    }

    @Override
    public void loge(String message) {
        super.loge(message);
        LogAdapter.e(logTag, message);
    }

    @Override
    public void loge(String message, Exception e) {
        super.loge(message, e);
        LogAdapter.e(logTag, message);
        LogAdapter.e(logTag, e);
    }
}

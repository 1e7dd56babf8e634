/*
 * The listener map is static, so every interceptor instance shares it. A caller registers a
 * callback under the exact URL string before the request is made. intercept never removes entries,
 * so the caller must call removeListener afterwards. When a callback is found, the response body
 * is swapped for one that reports progress as the body is read.
 */
package com.milavan.netcom.image.progress;

import com.milavan.netcom.image.callback.ImageLoadCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp拦截器：按请求的URL找到登记的回调，在读取响应体时报告下载进度。
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * ConcurrentHashMap rejects null keys and values, so addListener with a null URL or callback
     * throws NullPointerException.
     */
    private static final Map<String, ImageLoadCallback> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ImageLoadCallback listener) {
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENERS.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The lookup happens after proceed and uses url().toString(). Only a registered string
        // identical to that URL will match.
        final ImageLoadCallback listener = LISTENERS.get(chain.request().url().toString());
        if (listener == null || response.body() == null) {
            return response;
        }
        final ResponseBody body = response.body();
        // OkHttp returns -1 here when the length is unknown, and that -1 is passed to onProgress
        // as the total.
        final long total = body.contentLength();
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            private long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long count = super.read(sink, byteCount);
                // read returns -1 at the end of the stream, so progress is reported only for
                // chunks that actually carry bytes. It is reported only while the caller is
                // consuming the body.
                if (count > 0) {
                    read += count;
                    listener.onProgress(read, total);
                }
                return count;
            }
        });
        // The new body keeps the original content type and length, so callers see the same
        // metadata as before.
        return response.newBuilder().body(ResponseBody.create(body.contentType(), total, source)).build();
    }
}

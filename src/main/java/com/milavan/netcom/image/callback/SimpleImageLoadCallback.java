/*
 * No-op ImageLoadCallback; extend it and override only the progress, success or error events a
 * caller needs.
 */
package com.milavan.netcom.image.callback;

/**
 * DESCRIPTION: 默认图片加载结果回调
 *
 */
public class SimpleImageLoadCallback implements  ImageLoadCallback {
    @Override
    public void onProgress(long mReadBytes, long mTotalBytes) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable thr) {

    }
}

package com.milavan.netcom.image.callback;

/**
 * DESCRIPTION: 图片加载结果回调
 *
 */
public interface ImageLoadCallback {

    /**
     * 下载进度回调
     */
    void onProgress(long mReadBytes, long mTotalBytes);

    /**
     * 下载成功回调
     */
    void onSuccess();

    /**
     * 下载失败回调
     */
    void onError(Throwable thr);
}

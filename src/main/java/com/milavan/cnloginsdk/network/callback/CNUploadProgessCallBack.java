/*
 * Upload listener: progress as current and total size, a URL on success, or an int error.
 */
package com.milavan.cnloginsdk.network.callback;

public interface CNUploadProgessCallBack {
    void onProgress(long currentSize, long totalSize);

    void onSuccess(String url);

    void onFailure(int errorCode, String errorMessage);
}

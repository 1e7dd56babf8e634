// Stand-in for the Taobao downloader SDK: the listener of a request, with empty defaults.
package com.taobao.downloader.request;

public class DefaultDownloadListener {

    /** Percent (0-100) of the whole request. */
    public void onDownloadProgress(int progress) {
    }

    public void onDownloadError(String url, int errorCode, String errorMessage) {
    }

    public void onDownloadFinish(String url, String localPath) {
    }
}

// Stand-in for the UC WebView SDK (com.uc.webview.export): a resource request, over android.webkit.WebResourceRequest.
package com.uc.webview.export;

import android.net.Uri;

/** The request of a page resource. */
public class WebResourceRequest {

    private final android.webkit.WebResourceRequest request;

    WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }

    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }
}

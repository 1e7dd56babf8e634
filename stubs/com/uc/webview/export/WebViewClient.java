// Stand-in for the UC WebView SDK (com.uc.webview.export): the client of a UC web view, mirroring android.webkit.WebViewClient.
package com.uc.webview.export;

import android.graphics.Bitmap;

/** Page loading events for the app. */
public class WebViewClient {

    /** @return true when the app handles the URL, false to load it in the web view */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** The main page failed to load. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** A resource failed to load; for the main frame this also calls the four-argument form. */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    String.valueOf(request.getUrl()));
        }
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }
}

// Stand-in for the UC WebView SDK (com.uc.webview.export): a resource response, over android.webkit.WebResourceResponse.
package com.uc.webview.export;

/** The HTTP answer for a page resource. */
public class WebResourceResponse {

    private final android.webkit.WebResourceResponse response;

    WebResourceResponse(android.webkit.WebResourceResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusCode();
    }

    public String getReasonPhrase() {
        return response.getReasonPhrase();
    }
}

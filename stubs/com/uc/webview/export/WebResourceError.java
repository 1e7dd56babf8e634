// Stand-in for the UC WebView SDK (com.uc.webview.export): a load error, over android.webkit.WebResourceError.
package com.uc.webview.export;

/** Why a page resource failed to load. */
public class WebResourceError {

    private final android.webkit.WebResourceError error;

    WebResourceError(android.webkit.WebResourceError error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error.getErrorCode();
    }

    public CharSequence getDescription() {
        return error.getDescription();
    }
}

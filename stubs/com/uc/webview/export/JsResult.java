// Stand-in for the UC WebView SDK (com.uc.webview.export): a page dialog's answer, over android.webkit.JsResult.
package com.uc.webview.export;

/** Lets the app answer a page's alert or confirm dialog. */
public class JsResult {

    private final android.webkit.JsResult result;

    JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}

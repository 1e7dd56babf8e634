// Stand-in for the UC WebView SDK (com.uc.webview.export): a page prompt's answer, over android.webkit.JsPromptResult.
package com.uc.webview.export;

/** Lets the app answer a page's prompt dialog. */
public class JsPromptResult extends JsResult {

    JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }
}

// Stand-in for the UC WebView SDK (com.uc.webview.export): the chrome client of a UC web view, mirroring android.webkit.WebChromeClient.
package com.uc.webview.export;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

/** Page events for the app: progress, title, console, file chooser and JS dialogs. */
public class WebChromeClient {

    /** What the page's file input asks for. */
    public static class FileChooserParams {

        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public String[] getAcceptTypes() {
            return params.getAcceptTypes();
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /** @return true when the app takes the request and will answer filePathCallback */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /** @return true when the app shows the dialog itself */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** @return true when the app shows the prompt itself */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        return false;
    }
}

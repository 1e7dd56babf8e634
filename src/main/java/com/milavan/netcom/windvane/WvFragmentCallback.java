package com.milavan.netcom.windvane;

import com.uc.webview.export.WebView;

/**
 * Fragment回调
 */
public interface WvFragmentCallback {

    /**
     * 接受到webview的title
     * @param webView WebView
     * @param title String
     */
    void onReceivedTitle(WebView webView, String title);

}

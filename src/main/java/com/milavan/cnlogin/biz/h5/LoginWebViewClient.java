package com.milavan.cnlogin.biz.h5;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.uc.webview.export.WebView;

/**
 * The login web view's client: a page navigation is first offered to overrideUrlLoading, and
 * only what that leaves goes to the container's own handling (other apps' schemes).
 */
public class LoginWebViewClient extends WVUCWebViewClient {

    public LoginWebViewClient(Context context) {
        super(context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * @return true when the navigation to url was handled
     */
    protected boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }
}

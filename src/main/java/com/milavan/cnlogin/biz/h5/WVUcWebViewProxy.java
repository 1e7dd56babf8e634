/*
 * Implements IWebViewProxy on top of one LoginWebView created in the constructor, forwarding each
 * call to it. init must be called before any page is loaded, because LoginWebView installs its
 * settings and clients there. getWebView returns that same instance every time, and
 * addBridgeObject registers nothing.
 */
package com.milavan.cnlogin.biz.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

public class WVUcWebViewProxy implements IWebViewProxy {

    private LoginWebView mWebView;

    public WVUcWebViewProxy(Context context) {
        mWebView = new LoginWebView(context);
    }

    @Override
    public void init() {
        mWebView.init();
    }

    @Override
    public void loadUrl(String url) {
        // Exceptions thrown while starting a load are printed and dropped, so the caller gets no
        // failure signal.
        try {
            mWebView.loadUrl(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    public void removeAllViews() {
        mWebView.removeAllViews();
    }

    @Override
    public void destroy() {
        mWebView.destroy();
    }

    @Override
    public void fireBackEvent() {
        mWebView.fireBackEvent();
    }

    @Override
    public ViewParent getParent() {
        return mWebView.getParent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getWebView(Activity activity) {
        // The activity argument is unused; the view is already bound to the context given to the
        // constructor.
        return mWebView;
    }

    @Override
    public void addBridgeObject(String name, Object object) {
    }

}

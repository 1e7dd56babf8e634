/*
 * Hides a concrete web view behind one interface so a host activity can load pages, navigate back,
 * pass on lifecycle and activity-result events, and get the underlying View to place in its
 * layout.
 */
package com.milavan.cnlogin.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

public interface IWebViewProxy {

    public void init();

    public void loadUrl(String url);

    public String getUrl();

    public boolean canGoBack();

    public void goBack();

    public void resumeTimers();

    public void onResume();

    public void onPause();

    public void removeAllViews();

    public void destroy();

    public void fireBackEvent();

    public ViewParent getParent();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public View getWebView(Activity activity);

    public void addBridgeObject(String name, Object object);
}

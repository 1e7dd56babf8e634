/*
 * WindVane web view fragment that, once its view exists, keeps the WebView as a WVWebView and sets
 * it up for mobile pages. It turns JavaScript on, uses a wide viewport with overview mode so pages
 * fit the screen width, turns password saving off and uses overlay scrollbars. It also makes the
 * host window resize for the soft keyboard.
 */
package com.milavan.commonlibrary.base.windvane;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BaseWVWebViewFragment extends WVWebViewFragment {


    /**
     * Null until onViewCreated has run, and stays null if the fragment's WebView is not a
     * WVWebView.
     */
    public WVWebView getWVWebView() {
        return mWVWebView;
    }

    private WVWebView mWVWebView;

    public BaseWVWebViewFragment() {
    }


    /**
     * The system recreates fragments through the no-argument constructor, so the activity passed
     * here is not supplied on recreation.
     */
    @SuppressLint("ValidFragment")
    public BaseWVWebViewFragment(Activity activity) {
        super(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = getWebView();
        if (webView instanceof WVWebView) {
            mWVWebView = (WVWebView) webView;
            mWVWebView.setPadding(0, 0, 0, 0);
            mWVWebView.getSettings().setLoadWithOverviewMode(true);
            mWVWebView.getSettings().setUseWideViewPort(true);
            mWVWebView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NORMAL);
            mWVWebView.getSettings().setJavaScriptEnabled(true);
            mWVWebView.getSettings().setSavePassword(false);
            mWVWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWVWebView.setVerticalScrollBarEnabled(true);
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}

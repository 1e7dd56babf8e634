/*
 * initViews puts the web view and a progress bar in one frame and loads the URL extra. The
 * "eventName" extra is where sendResult posts its single result on the EventBus, with the result
 * and the login parameter text. onDestroy always tries to send "cancel", which is dropped if the
 * page already sent a result. Back first walks the page's own history.
 */
package com.milavan.cnlogin.biz.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.biz.common.base.BaseActivity;
import com.milavan.cnlogin.biz.common.util.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The login flow's web page (verification, found password, account pages) in a LoginWebView.
 * Whoever opened it by an event name hears "cancel" when the user leaves the page without a
 * result; the page's own result arrives through the bridges.
 */
public class WebViewerActivity extends BaseActivity {

    public static final String PARAM_URL = "UrlKey";
    /**
     * Carries fastjson text of the LoginParam, not a Parcelable; readers must parse it back.
     */
    public static final String PARAM_LOGIN_PARAM = "PARAM_LOGIN_PARAM";
    /**
     * The LoginReturnData as fastjson text, put only when data is given.
     */
    public static final String PARAM_RETURN_DATA = "PARAM_LOGIN_RETURN_DATA";

    public boolean allowReadTitle = true;
    public boolean isHookNativeBack = false;
    public boolean isHookNativeBackByJs = false;
    public ProgressBar mProgressBar;

    protected LoginWebView mWebView;
    private String eventName;
    /**
     * Set on the first send, so later calls, including the cancel from onDestroy, are dropped.
     */
    private boolean resultSent;

    public static Intent getCallingIntent(Context context, String url, LoginParam loginParam, LoginReturnData data) {
        Intent intent = new Intent(context, WebViewerActivity.class);
        intent.putExtra(PARAM_URL, url);
        if (loginParam != null) {
            intent.putExtra(PARAM_LOGIN_PARAM, JSON.toJSONString(loginParam));
        }
        if (data != null) {
            intent.putExtra(PARAM_RETURN_DATA, JSON.toJSONString(data));
        }
        return intent;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        // Without this extra, sendResult never posts anything.
        eventName = intent == null ? null : intent.getStringExtra("eventName");
        FrameLayout frame = new FrameLayout(this);
        mWebView = new LoginWebView(this);
        frame.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(this);
        // Added after the web view, so it is drawn above it.
        frame.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = intent == null ? null : intent.getStringExtra(PARAM_URL);
        // A missing or empty URL leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * @return true when the page's navigation to url was handled here instead of in the page
     */
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    /**
     * Tells whoever opened the page by its event name how it ended.
     */
    public void sendResult(String result, String loginParamJson) {
        // Example: a bridge sends "success" and then the user leaves; onDestroy's "cancel" returns
        // here because resultSent is already true.
        if (resultSent || TextUtils.isEmpty(eventName)) {
            return;
        }
        resultSent = true;
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put(PARAM_LOGIN_PARAM, loginParamJson);
        EventBus.getDefault().sendEvent(eventName, params);
    }

    @Override
    public void onBackPressed() {
        // With pages A then B loaded, back returns to A; only on the first page does back close
        // the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Passes on the intent's login parameter text as it came, or null.
        sendResult("cancel", getIntent() == null ? null : getIntent().getStringExtra(PARAM_LOGIN_PARAM));
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "Page_WebView";
    }
}

/*
 * Forwards a page's render, event and lifecycle calls to an IRenderStrategy, skipping each call
 * when none is set. The constructor stores the activity, url and listener, then init creates the
 * strategy. It passes this controller so the strategy can name it in listener callbacks.
 */
package com.milavan.one.hybrid.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 一个页面触发的事件、回调、生命周期及触发对象：
 * 1.IRenderStrategy:一个页面H5管理维护的东西: renderPage/renderData/sendEvent/sendEventToRef/
 * onCreate/onResume/onPause/onStart/onStop/onDestroy/onActivityResult
 * 2.IRenderListener:
 * 一个页面维护的监听回调：onViewCreated/onRenderSuccess/onRefreshSuccess/onRenderException
 */

public class CNHybridController {

    /**
     * Url given at construction; renderPage takes its own url and does not change this value.
     */
    private String mPageUrl;
    private IRenderStrategy mRenderController;
    private Activity mContext;
    private IRenderListener mRenderListener;

    public CNHybridController(Activity context, String pageUrl, IRenderListener renderListener) {
        this.mContext = context;
        this.mPageUrl = pageUrl;
        this.mRenderListener = renderListener;
        init();
    }

    /**
     * 默认是weex页面
     */
    private void init() {
        // The strategy is always a CNWeexRenderController here, built with the construction url,
        // which that class passes to Weex as the page name.
        mRenderController = new CNWeexRenderController(mContext,mPageUrl,mRenderListener,this);
    }

    public void renderPage(String url, Map<String, Object> params) {
        if (mRenderController != null) {
            mRenderController.renderPage(url, params);
        }
    }

    public void renderData(String template, Map<String, Object> params) {
        if (mRenderController != null) {
            mRenderController.renderData(template, params);
        }
    }

    /**
     * With the Weex strategy this fires a global event to the page; the hosting activity uses it
     * for the back key.
     */
    public void sendEvent(String eventName, Map<String, Object> params) {
        if (mRenderController != null) {
            mRenderController.sendEvent(eventName, params);
        }
    }

    public void sendEventToRef(String ref, String eventName, Map<String, Object> params) {
        if (mRenderController != null) {
            mRenderController.sendEventToRef(ref, eventName, params);
        }
    }

    //生命周期全部往下传
    public void onCreate() {
        // The hosting activity forwards start, resume, pause, stop, destroy and results to this
        // controller, but not this call.
        if (mRenderController != null) {
            mRenderController.onCreate();
        }
    }

    public void onResume() {
        if (mRenderController != null) {
            mRenderController.onResume();
        }
    }

    public void onPause() {
        if (mRenderController != null) {
            mRenderController.onPause();
        }
    }

    public void onStart() {
        if (mRenderController != null) {
            mRenderController.onStart();
        }
    }

    public void onStop() {
        if (mRenderController != null) {
            mRenderController.onStop();
        }
    }

    public void onDestroy() {
        if (mRenderController != null) {
            mRenderController.onDestroy();
        }
    }

    //其他
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRenderController != null) {
            mRenderController.onActivityResult(requestCode, resultCode, data);
        }
    }

    public String getPageUrl(){
        return mPageUrl;
    }

}

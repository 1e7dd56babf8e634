/*
 * Renders a page with the Weex SDK. renderPage replaces any existing WXSDKInstance with a fresh
 * one, then loads the bundle either from a remote address or from a local template file. The
 * instance's render callbacks are turned into IRenderListener calls tagged with the owning
 * CNHybridController. Lifecycle calls go to the instance and are then fired to the page as global
 * events of the same name.
 */
package com.milavan.one.hybrid.base;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.milavan.one.hybrid.common.utils.FileUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个页面控制器
 */

public class CNWeexRenderController implements IRenderStrategy, IWXRenderListener {

    private Context mContext;
    /**
     * Given to Weex as the page name on every render, while the content comes from the url or
     * template argument.
     */
    private String mPageUrl;
    private IRenderListener mRenderListener;
    private WXSDKInstance mInstance;
    private CNHybridController mHybridController;

    public CNWeexRenderController(Context context, String url, IRenderListener listener, CNHybridController hybridController) {
        this.mContext = context;
        this.mRenderListener = listener;
        this.mPageUrl = url;
        this.mHybridController = hybridController;
    }

    @Override
    public void renderPage(String url, @Nullable Map<String,Object> params) {
        // The old instance is detached from this listener before it is destroyed, so it no longer
        // reports to this controller once replaced.
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
        }
        mInstance = new WXSDKInstance(mContext);
        mInstance.onActivityCreate();
        mInstance.registerRenderListener(this);

        //http 地址远程加载，否则按本地模板读取后渲染
        if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // Reached for any url beginning with "http", https included. Every other url,
            // including null or empty, falls to the else branch and is read as a local template
            // through FileUtil, for example a relative path such as pages/home.js.
            mInstance.renderByUrl(mPageUrl, url, params, null, WXRenderStrategy.APPEND_ASYNC);
        } else {
            String template = FileUtil.loadLocalFile(url,mContext);
            renderData(template,params);
        }
    }

    @Override
    public void renderData(String template,@Nullable Map<String,Object> params) {
        // Needs mInstance, which only renderPage creates; the lifecycle and event methods below
        // share that precondition.
        mInstance.render(mPageUrl, template, params, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onCreate() {
        mInstance.onActivityCreate();
        sendEventToPage("onCreate");
    }

    @Override
    public void onResume() {
        mInstance.onActivityResume();
        sendEventToPage("onResume");
    }

    @Override
    public void onPause() {
        mInstance.onActivityPause();
        sendEventToPage("onPause");
    }

    @Override
    public void onStart() {
        mInstance.onActivityStart();
        sendEventToPage("onStart");
    }

    @Override
    public void onStop() {
        mInstance.onActivityStop();
        sendEventToPage("onStop");
    }

    @Override
    public void onDestroy() {
        mInstance.onActivityDestroy();
        sendEventToPage("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the instance with no page event, unlike the other lifecycle
        // calls.
        mInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void sendEvent(String eventName, Map<String,Object> params) {
        mInstance.fireGlobalEventCallback(eventName, params);
    }

    @Override
    public void sendEventToRef(String ref, String eventName, Map<String,Object> params) {
        mInstance.fireEvent(ref, eventName, params);
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(mHybridController,view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess(mHybridController);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        if (mRenderListener != null) {
            mRenderListener.onRefreshSuccess(mHybridController);
        }
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onRenderException(mHybridController,errCode,msg);
        }
    }

    private void sendEventToPage(String type) {
        mInstance.fireGlobalEventCallback(type, new HashMap<String, Object>());
    }
}

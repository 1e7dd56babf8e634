/*
 * Renders a page in a Nebula H5 container. renderPage asks NebulaUtil to build the page
 * asynchronously. Once the page is ready, it is kept and given web view and chrome clients that
 * report loads and errors to the IRenderListener, and its view goes to the listener. Lifecycle
 * calls and events become H5 page events. All of them are dropped while no page is held, that is,
 * before the page is ready and after onDestroy.
 */
package com.milavan.one.hybrid.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;
import com.milavan.one.hybrid.common.utils.NebulaUtil;

import java.util.HashMap;
import java.util.Map;

public class CNNebulaRenderController implements IRenderStrategy {

    private Activity activity = null;
    private String pageUrl = null;
    private CNHybridController hybridController = null;
    private IRenderListener renderListener = null;
    private H5Page h5Page = null;
    /**
     * Starts false. The first finished page load is reported as a render success and sets this
     * flag, so every later load, including reloads and navigations, is reported as a refresh. It
     * is never reset, not even by another renderPage call.
     */
    private boolean isRefresh = false;



    public CNNebulaRenderController(Activity activity, String pageUrl, IRenderListener renderListener, CNHybridController hybridController) {
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.hybridController = hybridController;
        this.renderListener = renderListener;
    }

    @Override
    public void renderPage(String url,@Nullable Map<String,Object> params) {
        NebulaUtil.createPageAsync(activity, url, params, new H5PageReadyListener() {

            @Override
            public void getH5Page(H5Page h5Page) {
                CNNebulaRenderController.this.h5Page = h5Page;
                // The cast is needed because the client constructors take H5PageImpl; it relies on
                // NebulaUtil handing back that class.
                H5PageImpl h5pageImpl = (H5PageImpl)h5Page;
                h5Page.getWebView().setWebViewClient(new NebulaWebViewClient(h5pageImpl));
                h5Page.getWebView().setWebChromeClient(new NebulaChromeClient(h5pageImpl));
                
                if (renderListener != null) {
                    renderListener.onViewCreated(hybridController,h5Page.getContentView());
                }
            }

        });
    }

    @Override
    public void renderData(String content,@Nullable Map<String,Object> params) {

    }

    @Override
    public void onCreate() {
        sendEventToPage("onCreate");
    }

    @Override
    public void onResume() {
        sendEventToPage("onResume");
    }

    @Override
    public void onPause() {
        sendEventToPage("onPause");
    }

    @Override
    public void onStart() {
        sendEventToPage("onStart");
    }

    @Override
    public void onStop() {
        sendEventToPage("onStop");
    }

    @Override
    public void onDestroy() {
        sendEventToPage("onDestroy");
        // Cleared only after the destroy event is sent, so that event still reaches the page.
        h5Page = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result becomes an event named "onActivityResult" carrying requestCode, resultCode
        // and the intent's extras bundle under "data".
        Map<String,Object> map = new HashMap<>();
        map.put("requestCode",requestCode);
        map.put("resultCode",resultCode);
        // 取消等情况下 data 可能为 null
        map.put("data",data != null ? data.getExtras() : null);
        sendEvent("onActivityResult",map);
    }

    @Override
    public void sendEvent(String eventName, Map<String,Object> params) {
        if (h5Page != null) {
            // The params map is wrapped as a fastjson JSONObject, while lifecycle events from
            // sendEventToPage carry an empty one.
            JSONObject jsonObject = new JSONObject(params);
             h5Page.sendEvent(eventName,jsonObject);
        }
    }

    @Override
    public void sendEventToRef(String ref, String type, Map<String,Object> params) {
        // The page only receives global events here, so ref, type and params are nested in one map
        // and sent under the type's name. For example, ref "r1" and type "click" send "click" with
        // ref, type and params as its fields.
        Map<String,Object> param = new HashMap<>();
        param.put("ref",ref);
        param.put("type",type);
        param.put("params",params);
        sendEvent(type,param);
    }

    private void sendEventToPage(String type) {
        if (h5Page != null) {
            JSONObject jsonObject = new JSONObject();
            h5Page.sendEvent(type,jsonObject);
        }
    }

    class NebulaWebViewClient extends H5WebViewClient {

        public NebulaWebViewClient(H5PageImpl h5Page) {
            super(h5Page);
        }

        @Override
        public void onPageFinished(APWebView apWebView, String url, long l) {
            super.onPageFinished(apWebView, url, l);
            if (renderListener != null) {
                if (isRefresh) {
                    renderListener.onRefreshSuccess(hybridController);
                } else {
                    renderListener.onRenderSuccess(hybridController);
                    isRefresh = true;
                }
            }
        }

        @Override
        public void onReceivedError(APWebView apWebView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(apWebView, errorCode, description, failingUrl);
            if (renderListener != null) {
                // The numeric code is passed on as text, so -2 becomes "-2".
                renderListener.onRenderException(hybridController,errorCode+"",description);
            }
        }
    }

    /**
     * Both overrides only call through to the base client.
     */
    class NebulaChromeClient extends H5WebChromeClient {

        public NebulaChromeClient(H5PageImpl h5Page) {
            super(h5Page);
        }

        @Override
        public void onReceivedTitle(APWebView apWebView, String title) {
            super.onReceivedTitle(apWebView, title);
        }

        @Override
        public void onProgressChanged(APWebView apWebView, int progress) {
            super.onProgressChanged(apWebView, progress);
        }
    }

}

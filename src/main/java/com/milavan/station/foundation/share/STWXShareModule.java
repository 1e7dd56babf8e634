/*
 * Exposes the share actions to Weex pages as JS methods run on the UI thread. Each method passes
 * the page's context and its raw JSON string to one ShareHelper, and turns the result into a JS
 * callback: "SUCCESS", a result object or an {error} object. saveVideo keeps the callback alive to
 * stream progress objects before the final result.
 */
package com.milavan.station.foundation.share;

import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.utils.callback.Callback;
import com.milavan.netcom.utils.callback.ProgressCallback;
import com.milavan.station.foundation.toolkit.text.StringUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

public class STWXShareModule extends WXSDKEngine.DestroyableModule {

    /**
     * One helper per module instance, shared by all methods on that instance.
     */
    final ShareHelper shareHelper = new ShareHelper();

    /**
     * 展示分享面板
     *
     * @param shareItemJson shareItemJson
     * @param callback       callback
     */
    @JSMethod(uiThread = true)
    public void showSharedMenu(String shareItemJson, JSCallback callback) {
        // No blank check here, unlike saveVideo and saveMultiImage; the params go straight to the
        // helper.
        shareHelper.showSharedMenu(mWXSDKInstance.getContext(), shareItemJson, new Callback<Void, String>() {
            @Override
            public void success(Void o) {
                callback.invoke("SUCCESS");
            }

            @Override
            public void error(String s) {
                // The error is only logged; the JS callback is never invoked on this path.
                WXLogUtils.e("[STWXShareModule] showSharedMenu error " + s);
            }
        });
    }


    /**
     * 保存图片
     *
     * @param params   params
     * @param callback callback
     */
    @JSMethod(uiThread = true)
    public void saveImage(String params, JSCallback callback) {
        // Also passes params without a blank check; errors reach JS as {error: message}.
        shareHelper.saveImage(mWXSDKInstance.getContext(), params, new Callback<Void, String>() {
            @Override
            public void success(Void o) {
                callback.invoke("SUCCESS");
            }

            @Override
            public void error(String s) {
                WXLogUtils.e("[STWXShareModule] saveImage error " + s);
                JSONObject result = new JSONObject();
                result.put("error", s);
                callback.invoke(result);
            }
        });
    }


    /**
     * 是否支持图片路径
     *
     * @param params   params
     * @param callback callback
     */
    @JSMethod(uiThread = true)
    public void isSupportImageUrl(String params, JSCallback callback) {
        // Always answers "SUCCESS" without reading params.
        callback.invoke("SUCCESS");
    }

    /**
     * 保存视频
     *
     * @param params   params
     * @param callback callback
     */
    @JSMethod(uiThread = true)
    public void saveVideo(String params, JSCallback callback) {
        // Blank params are only logged, and the JS callback is not invoked.
        if (StringUtil.isNotBlank(params)) {
            shareHelper.saveVideo(mWXSDKInstance.getContext(), params, new ProgressCallback<JSONObject, String, JSONObject>() {

                @Override
                public void progress(JSONObject p) {
                    // invokeAndKeepAlive leaves the callback usable, so further progress and the
                    // final invoke can still reach the page.
                    callback.invokeAndKeepAlive(p);
                }

                @Override
                public void success(JSONObject s) {
                    callback.invoke(s);
                }


                @Override
                public void error(String f) {
                    WXLogUtils.e("[STWXShareModule] saveVideo error " + f);
                    JSONObject result = new JSONObject();
                    result.put("error", f);
                    callback.invoke(result);
                }
            });
        } else {
            WXLogUtils.e("[STWXShareModule] saveVideo PARAMETER IS EMPTY!");
        }
    }

    /**
     * 保存多图
     *
     * @param params   params
     * @param callback callback
     */
    @JSMethod(uiThread = true)
    public void saveMultiImage(String params, JSCallback callback) {
        // Blank params are only logged; otherwise success is "SUCCESS" and failure is {error:
        // message}.
        if (StringUtil.isNotBlank(params)) {
            shareHelper.saveMultiImage(mWXSDKInstance.getContext(), params, new Callback<Void, String>() {
                @Override
                public void success(Void o) {
                    callback.invoke("SUCCESS");
                }

                @Override
                public void error(String s) {
                    WXLogUtils.e("[STWXShareModule] saveMultiImage error " + s);
                    JSONObject result = new JSONObject();
                    result.put("error", s);
                    callback.invoke(result);
                }
            });
        } else {
            WXLogUtils.e("[STWXShareModule] saveMultiImage PARAMETER IS EMPTY!");
        }
    }


    /**
     * Nothing to release; the helper is not torn down here.
     */
    @Override
    public void destroy() {
    }
}

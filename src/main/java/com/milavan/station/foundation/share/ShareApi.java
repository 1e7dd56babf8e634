/*
 * Registers the same share actions under the hybrid domain "station" as HBMethods, each reading
 * its context and a JSON string from the call context. Unlike the Weex module, every action except
 * isSupportImageUrl first rejects blank params with "PARAMETER IS EMPTY!". Every failure goes back
 * through onFailDirect. Results are sent as strings: "SUCCESS", or the JSON text of a result
 * object.
 */
package com.milavan.station.foundation.share;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.milavan.hybridenginesdk.HBDomain;
import com.milavan.hybridenginesdk.HBMethod;
import com.milavan.hybridenginesdk.ICNHbridContext;
import com.milavan.hybridenginesdk.IHybrid;
import com.milavan.netcom.utils.callback.Callback;
import com.milavan.netcom.utils.callback.ProgressCallback;
import com.milavan.station.foundation.toolkit.text.StringUtil;

@HBDomain(name = "station")
public class ShareApi implements IHybrid {

    /**
     * A helper per API instance.
     */
    final ShareHelper shareHelper = new ShareHelper();

    /**
     * 展示分享面板
     *
     * @param hbdContext hbdContext
     */
    @HBMethod
    public void showSharedMenu(ICNHbridContext hbdContext) {

        Context context = hbdContext.getContext();
        String shareItemJson = hbdContext.getParams();
        // A blank or null item string is rejected here, so the helper never sees it.
        if (StringUtil.isNotBlank(shareItemJson)) {
            shareHelper.showSharedMenu(context, shareItemJson, new Callback<Void, String>() {
                @Override
                public void success(Void o) {
                    hbdContext.onSuccess("SUCCESS");
                }

                @Override
                public void error(String s) {
                    // Errors are passed on as the raw message string, with no wrapping object.
                    hbdContext.onFailDirect(s);
                }
            });
        } else {
            hbdContext.onFailDirect("PARAMETER IS EMPTY!");
        }
    }

    /**
     * 保存图片
     *
     * @param hbdContext hbdContext
     */
    @HBMethod
    public void saveImage(ICNHbridContext hbdContext) {
        Context context = hbdContext.getContext();
        String params = hbdContext.getParams();
        if (StringUtil.isNotBlank(params)) {
            shareHelper.saveImage(context, params, new Callback<Void, String>() {
                @Override
                public void success(Void o) {
                    hbdContext.onSuccess("SUCCESS");
                }

                @Override
                public void error(String s) {
                    hbdContext.onFailDirect(s);
                }
            });
        } else {
            hbdContext.onFailDirect("PARAMETER IS EMPTY!");
        }
    }


    /**
     * 是否支持图片路径
     *
     * @param hbdContext hbdContext
     */
    @HBMethod
    public void isSupportImageUrl(ICNHbridContext hbdContext) {
        // Always answers "SUCCESS" without reading params.
        hbdContext.onSuccess("SUCCESS");
    }

    /**
     * 保存视频
     *
     * @param hbdContext hbdContext
     */
    @HBMethod
    public void saveVideo(ICNHbridContext hbdContext) {
        Context context = hbdContext.getContext();
        String params = hbdContext.getParams();
        if (StringUtil.isNotBlank(params)) {
            shareHelper.saveVideo(context, params, new ProgressCallback<JSONObject, String, JSONObject>() {

                @Override
                public void progress(JSONObject p) {
                    // Progress is sent as JSON text, with the call kept alive so the final success
                    // or failure can still follow.
                    hbdContext.onSuccessAndKeepAlive(p.toJSONString());
                }

                @Override
                public void success(JSONObject s) {
                    // The final result closes the call after any progress updates.
                    hbdContext.onSuccess(s.toJSONString());
                }

                @Override
                public void error(String f) {
                    hbdContext.onFailDirect(f);
                }
            });
        } else {
            hbdContext.onFailDirect("PARAMETER IS EMPTY!");
        }
    }

    /**
     * 保存多图
     *
     * @param hbdContext hbdContext
     */
    @HBMethod
    public void saveMultiImage(ICNHbridContext hbdContext) {
        Context context = hbdContext.getContext();
        String params = hbdContext.getParams();
        if (StringUtil.isNotBlank(params)) {
            // The same blank check and "SUCCESS" reply as saveImage, used here for the multi-image
            // save.
            shareHelper.saveMultiImage(context, params, new Callback<Void, String>() {
                @Override
                public void success(Void o) {
                    hbdContext.onSuccess("SUCCESS");
                }

                @Override
                public void error(String s) {
                    hbdContext.onFailDirect(s);
                }
            });
        } else {
            hbdContext.onFailDirect("PARAMETER IS EMPTY!");
        }
    }


    /**
     * No activity results are handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

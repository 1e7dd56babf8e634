/*
 * Bridges web page calls to ShareHelper. execute matches the action name, forwards the raw params
 * string with the plugin's mContext, and turns ShareHelper's callbacks into WVCallBackContext
 * replies. Each handled action returns true at once, and its result arrives later through the
 * callback.
 */
package com.milavan.station.foundation.share;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.utils.callback.Callback;
import com.milavan.netcom.utils.callback.ProgressCallback;

public class TBSharedModule extends WVApiPlugin {

    /**
     * One ShareHelper per plugin instance, so its executor map is built once and shared by all
     * calls.
     */
    final ShareHelper shareHelper = new ShareHelper();

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if ("showSharedMenu".equals(action)) {
            shareHelper.showSharedMenu(mContext, params, new Callback<Void, String>() {
                @Override
                public void success(Void data) {
                    callback.success();
                }

                @Override
                public void error(String errorMsg) {
                    callback.error(errorMsg);
                }
            });
            return true;
        }
        if ("saveImage".equals(action)) {
            shareHelper.saveImage(mContext, params, new Callback<Void, String>() {
                @Override
                public void success(Void data) {
                    callback.success();
                }

                @Override
                public void error(String errorMsg) {
                    callback.error(errorMsg);
                }
            });
            return true;
        }

        // Replies success immediately without doing any work.
        if ("isSupportImageUrl".equals(action)) {
            callback.success();
            return true;
        }

        if ("saveVideo".equals(action)) {
            shareHelper.saveVideo(mContext, params, new ProgressCallback<JSONObject, String, JSONObject>() {

                @Override
                public void progress(JSONObject jsonObject) {
                    // Adds ret HY_SUCCESS to the progress object and keeps the callback alive, so
                    // the page can receive many progress events before the final reply. Since
                    // ShareHelper reuses the same object, the added key stays on it.
                    jsonObject.put("ret", "HY_SUCCESS");
                    callback.successAndKeepAlive(jsonObject.toJSONString());
                }

                @Override
                public void success(JSONObject jsonObject) {
                    // The final reply copies only type and path into a WVResult and is sent with
                    // success, which ends the call.
                    WVResult result = new WVResult();
                    result.addData("type", jsonObject.getString("type"));
                    result.addData("path", jsonObject.getString("path"));
                    callback.success(result);
                }

                @Override
                public void error(String errorMsg) {
                    callback.error(errorMsg);
                }
            });
            return true;
        }

        if ("saveMultiImage".equals(action)) {
            shareHelper.saveMultiImage(mContext, params, new Callback<Void, String>() {
                @Override
                public void success(Void data) {
                    callback.success();
                }

                @Override
                public void error(String errorMsg) {
                    callback.error(errorMsg);
                }
            });
            return true;
        }

        // The QR code actions call ShareHelper statically, and it casts mContext to Activity
        // inside. They can report error(null), which is passed on unchanged.
        if ("saveQRCodeImage".equals(action)) {
            ShareHelper.saveQRCodeImage(mContext, params, new Callback<Void, String>() {
                @Override
                public void success(Void data) {
                    callback.success();
                }

                @Override
                public void error(String errorMsg) {
                    callback.error(errorMsg);
                }
            });
            return true;
        }

        if ("saveImageWithQRCode".equals(action)) {
            ShareHelper.saveImageWithQRCode(mContext, params, new Callback<Void, String>() {

                @Override
                public void success(Void data) {
                    callback.success();
                }

                @Override
                public void error(String errorMsg) {
                    callback.error(errorMsg);
                }
            });
            return true;
        }

        // Any other action name reaches this point and is reported as not handled.
        return false;
    }
}

/*
 * Exposes file download to web pages as a WVApiPlugin action named "download". It passes the raw
 * parameter string to FileDownloader and relays progress, completion and errors back to the page's
 * callback. Progress updates keep the callback alive until the final success or error.
 */
package com.milavan.station.foundation.download;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.utils.callback.ProgressCallback;

public class FileDownload extends WVApiPlugin {

    public static final String TAG = "FileDownload";

    @Override
    protected boolean execute(final String action, String params, final WVCallBackContext callback) {
        // Returning true tells the bridge that the action was handled; any other action name
        // returns false.
        if ("download".equals(action)) {
            FileDownloader fileDownloader = new FileDownloader();
            fileDownloader.download(mContext, params, new ProgressCallback<JSONObject, String, JSONObject>() {
                @Override
                public void progress(JSONObject obj) {
                    // Adds "ret" to the progress object. FileDownloader passes the same object on
                    // every progress update, so the key stays set from then on.
                    obj.put("ret", "HY_SUCCESS");
                    if (callback != null) {
                        callback.successAndKeepAlive(obj.toJSONString());
                    }
                }

                @Override
                public void success(JSONObject obj) {
                    // The final result is rebuilt with status "complete" and the four file fields
                    // copied from the finish payload.
                    WVResult result = new WVResult();
                    result.addData("status", "complete");
                    result.addData("fileName", obj.getString("fileName"));
                    result.addData("fileUrl", obj.getString("fileUrl"));
                    result.addData("localPath", obj.getString("localPath"));
                    result.addData("fileMd5", obj.getString("fileMd5"));
                    if (callback != null) {
                        callback.success(result);
                    }
                }

                @Override
                public void error(String error) {
                    if (callback != null) {
                        callback.error(error);
                    }
                }
            });

            return true;
        }
        return false;
    }

}

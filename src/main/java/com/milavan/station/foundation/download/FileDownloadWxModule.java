/*
 * Gives Weex pages a download method backed by FileDownloader, running on the UI thread. Progress
 * is pushed with invokeAndKeepAlive, and completion or failure ends the callback with a final
 * invoke.
 */
package com.milavan.station.foundation.download;

import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.utils.callback.ProgressCallback;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

public class FileDownloadWxModule extends WXSDKEngine.DestroyableModule {

    @JSMethod(uiThread = true)
    public void download(String param, final JSCallback callback) {
        FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.download(mWXSDKInstance.getContext(), param, new ProgressCallback<JSONObject, String, JSONObject>() {
            @Override
            public void progress(JSONObject obj) {
                if (callback != null) {
                    callback.invokeAndKeepAlive(obj);
                }
            }

            @Override
            public void success(JSONObject obj) {
                if (callback != null) {
                    callback.invoke(obj);
                }
            }

            @Override
            public void error(String desc) {
                WXLogUtils.e("[FileDownloadWxModule] download error " + desc);
                if (callback != null) {
                    // Errors arrive through the same invoke path as success, wrapped as {"error":
                    // desc}, so the page must check for that key to tell them apart.
                    JSONObject result = new JSONObject();
                    result.put("error", desc);
                    callback.invoke(result);
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}

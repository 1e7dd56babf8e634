/*
 * Registers download as a hybrid-engine method in the "station" domain. It forwards the request's
 * parameter string to FileDownloader and maps progress, success and failure onto the context's
 * keep-alive, success and fail callbacks.
 */
package com.milavan.station.foundation.download;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.milavan.hybridenginesdk.HBDomain;
import com.milavan.hybridenginesdk.HBMethod;
import com.milavan.hybridenginesdk.ICNHbridContext;
import com.milavan.hybridenginesdk.IHybrid;
import com.milavan.netcom.utils.callback.ProgressCallback;
import com.milavan.station.foundation.toolkit.text.StringUtil;

@HBDomain(name = "station")
public class FileDownloadApi implements IHybrid {

    @HBMethod
    public void download(final ICNHbridContext context) {
        Context ctx = context.getContext();
        String param = context.getParams();
        // A blank parameter fails at once with a fixed message, and no downloader is created.
        if (StringUtil.isNotBlank(param)) {
            FileDownloader fileDownloader = new FileDownloader();
            fileDownloader.download(ctx, param, new ProgressCallback<JSONObject, String, JSONObject>() {
                @Override
                public void progress(JSONObject obj) {
                    // Keep-alive lets later progress and the final result still reach the same
                    // caller.
                    context.onSuccessAndKeepAlive(obj.toJSONString());
                }

                @Override
                public void success(JSONObject obj) {
                    context.onSuccess(obj.toJSONString());
                }

                @Override
                public void error(String desc) {
                    context.onFailDirect(desc);
                }
            });
        } else {
            context.onFailDirect("PARAMETER IS EMPTY!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

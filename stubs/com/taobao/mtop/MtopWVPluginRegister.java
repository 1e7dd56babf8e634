// Stand-in for the MTOP SDK's page bridge: register() adds the "MtopWVPlugin" plugin, whose "send"
// action runs the page's MTOP call ({api, v, data}) through the MTOP stand-in and hands the reply back.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.json.JSONObject;

import java.nio.charset.Charset;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopWVPluginRegister {

    public static void register() {
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
    }

    public static class MtopWVPlugin extends WVApiPlugin {

        @Override
        protected boolean execute(String action, final String params, final WVCallBackContext callback) {
            if (!"send".equals(action)) {
                return false;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(params == null ? "{}" : params);
                        MtopRequest request = new MtopRequest();
                        request.setApiName(json.optString("api"));
                        request.setVersion(json.optString("v", "1.0"));
                        Object data = json.opt("data");
                        request.setData(data == null ? "{}" : data.toString());
                        MtopResponse response = Mtop.instance(getContext()).build(request, null).syncRequest();
                        byte[] body = response.getBytedata();
                        String reply = body == null ? "{}" : new String(body, Charset.forName("UTF-8"));
                        if (response.isApiSuccess()) {
                            callback.success(reply);
                        } else {
                            callback.error(reply);
                        }
                    } catch (Exception e) {
                        callback.error("{\"ret\":[\"FAIL_SYS_PARAM::" + e.getMessage() + "\"]}");
                    }
                }
            }).start();
            return true;
        }
    }
}

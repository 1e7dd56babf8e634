/*
 * Turns a JSON string from a page into one MTOP request on the CN instance and reports the outcome
 * through MtopCompletionCallback. sendRequest parses the params and fills in the API name, version
 * and data. When ecode is true, it also marks the request as needing ecode and a session, and it
 * registers the CN session's sid and account id first. The answer comes back asynchronously as
 * retCode, retMsg and the data JSON text.
 */
package com.milavan.cnloginsdk.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.MtopCompletionCallback;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/** Sends an MTOP call that a page asks for ({"api","v","ecode","data"}) with the CN session, and hands back code, message and data. */
public class CnJsBridgeMtopSendService {
    private static final CnJsBridgeMtopSendService INSTANCE = new CnJsBridgeMtopSendService();

    public static CnJsBridgeMtopSendService getInstance() {
        return INSTANCE;
    }

    public void sendRequest(Context context, String params, final MtopCompletionCallback callback) {
        JSONObject json;
        // Malformed JSON makes fastjson throw; that is treated like absent params, so the caller
        // still gets exactly one callback.
        try {
            json = JSONObject.parseObject(params);
        } catch (RuntimeException e) {
            json = null;
        }
        // Without an api name nothing is sent: the callback gets null code, message and data at
        // once, on the caller's thread.
        if (json == null || json.getString("api") == null) {
            callback.onCompletion(null, null, null);
            return;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(json.getString("api"));
        // A missing v falls back to version 1.0.
        request.setVersion(json.getString("v") != null ? json.getString("v") : "1.0");
        Object data = json.get("data");
        // Data goes out as JSON text: absent becomes "{}", a string passes as is, and an object
        // such as {"id":1} is serialized to that text.
        request.setData(data == null ? "{}" : data instanceof String ? (String) data : JSONObject.toJSONString(data));
        // getBooleanValue gives false when ecode is absent, so such calls go out without ecode or
        // session.
        boolean ecode = json.getBooleanValue("ecode");
        request.setNeedEcode(ecode);
        request.setNeedSession(ecode);
        Mtop mtop = CnmMtopHelper.instance(context);
        // Binds the current CN sid and account id to the CN instance id before the request is
        // built.
        if (ecode) {
            mtop.registerMultiAccountSession(CnmMtopHelper.CN_INSTANCE_ID, CNSessionManager.getInstance().getCnSid(),
                    String.valueOf(CNSessionManager.getInstance().getCnAccountId()));
        }
        mtop.build(request, CNSDKConfig.TTID).setUserInfo(CnmMtopHelper.CN_INSTANCE_ID).addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                MtopResponse response = event.getMtopResponse();
                org.json.JSONObject body = response.getDataJsonObject();
                // A response without a data object yields null data; code and message come
                // straight from the response.
                callback.onCompletion(response.getRetCode(), response.getRetMsg(), body == null ? null : body.toString());
            }
        }).asyncRequest();
    }
}

// Stand-in for the AliUser login SDK's register calls: the slide-check step of a registration over MTOP to the gateway.
package com.ali.user.mobile.data;

import android.os.Handler;
import android.os.Looper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class DataRepository {
    public static final String API_CAPTCHA_CHECK = "mtop.milavan.account.register.captcha.check";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Sends the register session with the slide check's session, sig and token; a refused check answers onError, no answer onSystemError. */
    public static void captchaCheck(OceanRegisterParam param, final RpcRequestCallback callback) {
        final MtopRequest request = new MtopRequest();
        request.setApiName(API_CAPTCHA_CHECK);
        request.setVersion("1.0");
        request.setData(JSON.toJSONString(param));
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = Mtop.instance(DataProviderFactory.getApplicationContext())
                        .build(request, DataProviderFactory.getDataProvider().getTTID()).syncRequest();
                org.json.JSONObject json = response.getDataJsonObject();
                final JSONObject body = json == null ? null : JSON.parseObject(json.toString());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (body == null || body.isEmpty()) {
                            callback.onSystemError(null);
                            return;
                        }
                        OceanRegisterResponseData result = new OceanRegisterResponseData();
                        result.code = body.getIntValue("code");
                        result.actionType = body.getString("actionType");
                        result.message = body.getString("message");
                        JSONObject value = body.getJSONObject("returnValue");
                        result.returnValue = value == null ? null : value.toJavaObject(OceanRegisterResult.class);
                        if (result.returnValue != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        });
    }
}

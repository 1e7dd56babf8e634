// Stand-in for the AliUser login SDK's QR login service: the scanned, confirmed and cancelled calls over MTOP to the gateway.
package com.ali.user.mobile.scan.impl;

import android.os.Handler;
import android.os.Looper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.scan.model.CommonScanParam;
import com.ali.user.mobile.scan.model.CommonScanResponse;
import com.ali.user.mobile.scan.model.CommonScanResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class ScanServiceImpl {
    /** The product's QR login stages on the gateway. */
    public static final String API_SCANED = "mtop.milavan.cnlogin.qrcode.scaned";
    public static final String API_CONFIRMED = "mtop.milavan.cnlogin.qrcode.confirmed";
    public static final String API_CANCELED = "mtop.milavan.cnlogin.qrcode.canceled";
    /** The code of a successful answer. */
    public static final int CODE_SUCCESS = 3000;

    private static final ScanServiceImpl INSTANCE = new ScanServiceImpl();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ScanServiceImpl getInstance() {
        return INSTANCE;
    }

    public void commonScanWithRemoteBiz(CommonScanParam param, RpcRequestCallback callback) {
        call(API_SCANED, param, callback);
    }

    public void commonConfirmWithRemoteBiz(CommonScanParam param, RpcRequestCallback callback) {
        call(API_CONFIRMED, param, callback);
    }

    public void commonCancelWithRemoteBiz(CommonScanParam param, RpcRequestCallback callback) {
        call(API_CANCELED, param, callback);
    }

    /** Sends the key with the logged-in session; answers onSuccess (any business code), onError (a refused call) or onSystemError (no answer). */
    private void call(final String api, CommonScanParam param, final RpcRequestCallback callback) {
        JSONObject data = new JSONObject();
        data.put("key", param.key);
        data.put("appName", param.appName);
        data.put("currentSite", param.currentSite);
        data.put("youkuNotNeedUpgrade", param.youkuNotNeedUpgrade);
        final MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setData(data.toJSONString());
        final String sid = Login.getSid();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = Mtop.instance(DataProviderFactory.getApplicationContext())
                        .build(request, DataProviderFactory.getDataProvider().getTTID())
                        .headers(sid == null ? null : Collections.singletonMap("x-sid", sid))
                        .syncRequest();
                final CommonScanResponse result = toResponse(response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSystemError(null);
                        } else if (result.code == CODE_SUCCESS || hasAction(result)) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        });
    }

    /** An answer with an action (e.g. open a page) is a handled answer, not an error. */
    private static boolean hasAction(CommonScanResponse result) {
        return result.actionType != null && !"TOAST".equals(result.actionType);
    }

    private static CommonScanResponse toResponse(MtopResponse response) {
        org.json.JSONObject json = response.getDataJsonObject();
        JSONObject body = json == null ? null : JSON.parseObject(json.toString());
        if (body == null || body.isEmpty()) {
            return null;
        }
        CommonScanResponse result = new CommonScanResponse();
        result.code = body.getIntValue("code");
        result.actionType = body.getString("actionType");
        result.message = body.getString("message");
        JSONObject value = body.getJSONObject("returnValue");
        result.returnValue = value == null ? null : value.toJavaObject(CommonScanResult.class);
        return result;
    }
}

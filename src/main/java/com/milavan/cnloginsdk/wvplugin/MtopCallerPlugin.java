/*
 * Serves a generic "generalCall" bridge action that builds an mtop request from the page's JSON
 * params and sends it asynchronously. parseJsonParam turns apiName, version, needEcode,
 * needSession and data into an MtopRequest. execute then adds userTag and a timeout, registers a
 * listener and starts the call. The listener answers HY_SUCCESS with the response data as a
 * string, or HY_FAILED with code, message and any data. A parse or build exception is reported as
 * UNKNOWN_EXCEPTION.
 */
package com.milavan.cnloginsdk.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopCallerPlugin extends WVApiPlugin {

    /**
     * Connection timeout in milliseconds, used when params give no "timeout".
     */
    private static final int DEFAULT_TIMEOUT = 6000;

    private static final String GENERAL_CALL = "generalCall";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (GENERAL_CALL.equals(action)) {
            try {
                final MtopRequest request = parseJsonParam(params);
                // parseJsonParam runs first, so a missing apiName throws before the business is
                // built and is caught below.
                final MtopBusiness business = MtopBusiness.build(CnmMtopHelper.instance(mContext), request, CNSDKConfig.TTID);
                final JSONObject jsonObject = JSONObject.parseObject(params);
                final String userTag = jsonObject.getString("userTag");
                // For example, {"timeout":3000} gives 3000 ms, and an absent key gives
                // DEFAULT_TIMEOUT of 6000 ms.
                Integer timeout = jsonObject.getInteger("timeout");

                if (timeout == null) {
                    timeout = DEFAULT_TIMEOUT;
                }

                // userTag is attached as the business's user info and may be null when params omit
                // it.
                business.setUserInfo(userTag);
                business.setConnectionTimeoutMilliSecond(timeout);
                business.registerListener(new IRemoteListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        mtopResponse.getDataJsonObject();
                        WVResult wvResult = new WVResult("HY_SUCCESS");
                        // The response data object is sent as a JSON string under "result", so the
                        // page has to parse it again.
                        wvResult.addData("result", mtopResponse.getDataJsonObject().toString());
                        callback.success(wvResult);
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        WVResult wvResult = new WVResult("HY_FAILED");
                        wvResult.addData("errorCode", mtopResponse.getResponseCode());
                        wvResult.addData("errorMsg", mtopResponse.getRetMsg());
                        // Data is added only when present, so an error reply may carry just
                        // errorCode and errorMsg.
                        if (mtopResponse.getDataJsonObject() != null) {
                            wvResult.addData("result", mtopResponse.getDataJsonObject().toString());
                        }
                        callback.error(wvResult);
                    }
                });

                business.startRequest();
            } catch (Exception e) {
                WVResult wvResult = new WVResult("HY_FAILED");
                wvResult.addData("errorCode", "UNKNOWN_EXCEPTION");
                wvResult.addData("errorMsg", "Mtop请求失败: " + e.getMessage());
                callback.error(wvResult);
                Log.e(this.getClass().getSimpleName(), "Mtop general request failed: " + e.getMessage(), e);
            }
        }

        // true is returned for every action, so an action other than generalCall counts as handled
        // and gets no callback.
        return true;
    }

    /**
     * apiName is required and its absence throws. version defaults to "1.0" and needEcode to true.
     * needSession is set only when given, otherwise MtopRequest keeps its own default.
     */
    private MtopRequest parseJsonParam(String params) {
        MtopRequest mtopRequest = new MtopRequest();
        JSONObject jsonObject = JSONObject.parseObject(params);

        String apiName = jsonObject.getString("apiName");

        if (TextUtils.isEmpty(apiName)) {
            throw new IllegalArgumentException("apiName must not be null");
        }

        String version = jsonObject.getString("version");

        if (TextUtils.isEmpty(version)) {
            version = "1.0";
        }

        Boolean needEcode = jsonObject.getBoolean("needEcode");

        if (needEcode == null) {
            needEcode = true;
        }
        Boolean needSession = jsonObject.getBoolean("needSession");

        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(version);
        mtopRequest.setNeedEcode(needEcode);
        if (needSession != null) {
            mtopRequest.setNeedSession(needSession);
        }

        // data is read as a JSON object and re-serialized to a string, and absent data becomes
        // "{}"; e.g. {"data":{"id":1}} gives setData("{\"id\":1}").
        JSONObject dataObj = jsonObject.getJSONObject("data");
        String dataJsonStr = dataObj == null ? "{}" : dataObj.toJSONString();

        mtopRequest.setData(dataJsonStr);

        return mtopRequest;
    }
}

package com.milavan.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNAlipayAuthQRCodeData;
import com.milavan.cnloginsdk.network.requestData.MtopCNAlipayQRCodeStatusData;
import com.milavan.cnloginsdk.network.requestData.MtopCNRequestHealthyCodeData;
import com.milavan.cnloginsdk.network.responseData.AlipayAuthorizeQRCodeDTO;
import com.milavan.cnloginsdk.network.responseData.AlipayQRCodeStatusDTO;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopCNRequest {

    /**
     * 请求健康码接口
     *
     * @param authCode       支付宝的授权码
     * @param endProductCode 产品标识
     * @param scope          授权范围
     */
    public static void requestHealthyCodePerm(String authCode, String endProductCode, String scope, final CNCommonCallBack<Void> commonCallBack) {
        final Context context = CNSessionManager.getInstance().getContext();
        String cnSid = CNSessionManager.getInstance().getCnSid();
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }

        com.alibaba.fastjson.JSONObject authResult = new com.alibaba.fastjson.JSONObject();
        authResult.put("authCode", authCode);
        authResult.put("authScope", scope);
        authResult.put("targetId", endProductCode);

        MtopCNRequestHealthyCodeData request = new MtopCNRequestHealthyCodeData();
        request.setAuthResult(authResult.toJSONString());
        request.setVERSION("1.1");
        request.setNEED_ECODE(true);

        Mtop mtop = CnmMtopHelper.instance(context);
        mtop.registerMultiAccountSession("milavan", cnSid, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, CNSDKConfig.TTID);

        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "requestHealthyCodePerm callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "requestHealthyCodePerm callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "requestHealthyCodePerm callback successfully.");
                onSuccessCallback(commonCallBack, null);
            }

            @Override
            public void onError(int code, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop requestHealthyCodePerm called failed.");

                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "requestHealthyCodePerm callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                int errorCode = dataJson.optInt("errorCode");
                String errorMessage = dataJson.optString("errorMessage");
                if (errorMessage == null || errorCode == 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                if (commonCallBack != null) {
                    commonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "requestHealthyCodePerm requesting");
        mtopBusiness.startRequest();
    }

    /**
     * 获取支付宝授权二维码
     */
    public static void fetchAlipayAuthorizeQRCode(final CommonCallBack<AlipayAuthorizeQRCodeDTO> callback) {
        final Context context = CNSessionManager.getInstance().getContext();
        String cnSid = CNSessionManager.getInstance().getCnSid();

        MtopCNAlipayAuthQRCodeData request = new MtopCNAlipayAuthQRCodeData();
        request.setVERSION("1.0");
        request.setNEED_ECODE(true);

        Mtop mtop = CnmMtopHelper.instance(context);
        mtop.registerMultiAccountSession("milavan", cnSid, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, CNSDKConfig.TTID);

        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "fetchAlipayAuthorizeQRCode request successfully.");
                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    onFailureCallback(callback, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }
                String dataJsonObject = dataJson.optString("data");
                if (TextUtils.isEmpty(dataJsonObject)) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "fetchAlipayAuthorizeQRCode successfully, but dataJson is null.");
                    onFailureCallback(callback, String.valueOf(186005), "mtop返回的dataJson为空");
                    return;
                }
                onSuccessCallback(callback, JSONObject.parseObject(dataJsonObject, AlipayAuthorizeQRCodeDTO.class));
            }

            @Override
            public void onError(int code, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop fetchAlipayAuthorizeQRCode called failed.");

                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    onFailureCallback(callback, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }

                String errorCode = dataJson.optString("errorCode");
                String errorMessage = dataJson.optString("errorMessage");
                if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMessage)) {
                    onFailureCallback(callback, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }

                onFailureCallback(callback, errorCode, errorMessage);
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "fetchAlipayAuthorizeQRCode requesting");
        mtopBusiness.startRequest();
    }

    /**
     * 检查用户针对二维码的操作状态
     *
     * @param token    授权二维码标识符
     * @param callBack 回调
     */
    public static void checkAlipayQRCodeStatus(String token, final CommonCallBack<AlipayQRCodeStatusDTO> callBack) {
        final Context context = CNSessionManager.getInstance().getContext();
        String cnSid = CNSessionManager.getInstance().getCnSid();

        MtopCNAlipayQRCodeStatusData request = new MtopCNAlipayQRCodeStatusData();
        request.setToken(token);
        request.setVERSION("1.0");
        request.setNEED_ECODE(true);

        Mtop mtop = CnmMtopHelper.instance(context);
        mtop.registerMultiAccountSession("milavan", cnSid, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, CNSDKConfig.TTID);

        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "checkAlipayQRCodeStatus request successfully.");
                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    onFailureCallback(callBack, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }
                String dataJsonObject = dataJson.optString("data");
                if (TextUtils.isEmpty(dataJsonObject)) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "checkAlipayQRCodeStatus successfully, but dataJson is null.");
                    onFailureCallback(callBack, String.valueOf(186005), "mtop返回的dataJson为空");
                    return;
                }
                onSuccessCallback(callBack, JSONObject.parseObject(dataJsonObject, AlipayQRCodeStatusDTO.class));
            }

            @Override
            public void onError(int code, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop checkAlipayQRCodeStatus called failed.");

                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    onFailureCallback(callBack, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }

                String errorCode = dataJson.optString("errorCode");
                String errorMessage = dataJson.optString("errorMessage");
                if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMessage)) {
                    onFailureCallback(callBack, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }

                onFailureCallback(callBack, errorCode, errorMessage);
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "checkAlipayQRCodeStatus requesting");
        mtopBusiness.asyncRequest();
    }

    private static void onSuccessCallback(final CNCommonCallBack manager, final Object result) {
        if (manager != null && CNSDKConfig.getHander() != null) {
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    manager.onSuccess(result);
                }
            });
        }
    }

    private static void onFailureCallback(final CNCommonCallBack manager, final int errorCode, final String errorMessage) {
        if (manager != null && CNSDKConfig.getHander() != null) {
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    manager.onFailure(errorCode, errorMessage);
                }
            });
        }
    }

    private static void onSuccessCallback(final CommonCallBack manager, final Object result) {
        if (manager != null && CNSDKConfig.getHander() != null) {
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    manager.onSuccess(result);
                }
            });
        }
    }

    private static void onFailureCallback(final CommonCallBack manager, final String errorCode, final String errorMessage) {
        if (manager != null && CNSDKConfig.getHander() != null) {
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    manager.onFailure(errorCode, errorMessage);
                }
            });
        }
    }

}

package com.milavan.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.exception.NetworkRequestException;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckHealthyCodePermData;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckNameSame;
import com.milavan.cnloginsdk.network.requestData.MtopCNFetchTaobaoTokenData;
import com.milavan.cnloginsdk.network.requestData.MtopCNIVTokenVerifyData;
import com.milavan.cnloginsdk.network.requestData.MtopCNRequestAplipayAuthUrlData;
import com.milavan.cnloginsdk.network.responseData.CnCheckHealthyCodeInfo;
import com.milavan.cnloginsdk.network.responseData.CnCheckNameSame;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopCNRequest {

    /**
     * IV验证
     * @param accountId accountId
     * @param actionType IV验证请求类型
     * @param ivToken IV验证获取的token
     */
    public static void CheckIVTokenVerify(String accountId, String actionType, String ivToken, final CNCommonCallBack<String> commonCallBack) {
        Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }

        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数sessionId为空");
            return;
        }

        MtopCNIVTokenVerifyData cnIvTokenVerifyData = new MtopCNIVTokenVerifyData();
        cnIvTokenVerifyData.setSessionId(mSid);
        cnIvTokenVerifyData.setAccountId(accountId);
        cnIvTokenVerifyData.setActionType(actionType);
        cnIvTokenVerifyData.setIvtoken(ivToken);

        MtopBuilder request = CnmMtopHelper.instance(context).build(cnIvTokenVerifyData, null);
        request.setConnectionTimeoutMilliSecond(6000);

        MultiLanguageUtil.addMtopMultiLangHeader(request);

        request.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object obj) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "CheckIVTokenVerify callback.");
                if (event != null && event.getMtopResponse() != null) {
                    MtopResponse mtopResponse = event.getMtopResponse();
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                    if (mtopResponse.isApiSuccess()) {
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "CheckIVTokenVerify callback successfully.");
                        onSuccessCallback(commonCallBack, null);
                    } else {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop CheckIVTokenVerify called failed.");
                        org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                        if (dataJosn == null) {
                            onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            return;
                        }

                        int code = dataJosn.optInt("errorCode");
                        String msg = dataJosn.optString("errorMessage");

                        if (msg != null && code != 0) {
                            onFailureCallback(commonCallBack, code, msg);
                        } else {
                            onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "CheckIVTokenVerify callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "CheckIVTokenVerify requesting");
        request.asyncRequest();
    }

    /**
     *  查询是否需要引导升级实名认证
     */
    public static void checkUpgradeNameSame(final CNCommonCallBack<CnCheckNameSame> commonCallBack) {
        Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }

        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数sessionId为空");
            return;
        }

        MtopCNCheckNameSame cnIvTokenVerifyData = new MtopCNCheckNameSame();
        cnIvTokenVerifyData.setSessionId(mSid);

        MtopBuilder request = CnmMtopHelper.instance(context).build(cnIvTokenVerifyData, null);
        request.setConnectionTimeoutMilliSecond(6000);

        MultiLanguageUtil.addMtopMultiLangHeader(request);
        request.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object obj) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "checkUpgradeNameSame callback.");
                if (event != null && event.getMtopResponse() != null) {
                    MtopResponse mtopResponse = event.getMtopResponse();
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                    if (mtopResponse.isApiSuccess()) {
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "checkUpgradeNameSame callback successfully.");
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "checkUpgradeNameSame callback successfully,but responseJson is null.");
                            onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");
                            return;
                        }


                        String s = responseJson.optString("data");
                        if (TextUtils.isEmpty(s)) {
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "checkUpgradeNameSame callback successfully,but dataJson is null.");
                            onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                            return;
                        }

                        CnCheckNameSame status = com.alibaba.fastjson.JSONObject.parseObject(s, CnCheckNameSame.class);
                        if (status == null) {
                            onFailureCallback(commonCallBack, 186013, "response content is null");
                            return;
                        }

                        onSuccessCallback(commonCallBack, status);

                    } else {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop checkUpgradeNameSame called failed.");
                        org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                        if (dataJosn == null) {
                            onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            return;
                        }

                        int code = dataJosn.optInt("errorCode");
                        String msg = dataJosn.optString("errorMessage");

                        if (msg != null && code != 0) {
                            onFailureCallback(commonCallBack, code, msg);
                        } else {
                            onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "checkUpgradeNameSame callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "checkUpgradeNameSame requesting");
        request.asyncRequest();
    }

    /**
     * 查询是否有权限显示健康码
     * @param longitude 定位经度
     * @param latitude 定位纬度
     */
    public static void checkHealthyCodePerm(double longitude, double latitude, final CNCommonCallBack<CnCheckHealthyCodeInfo> commonCallBack) {
        Context tContext = CNSessionManager.getInstance().getContext();
        String tSid = CNSessionManager.getInstance().getCnSid();
        if (tContext == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }

        MtopCNCheckHealthyCodePermData cnIvTokenVerifyData = new MtopCNCheckHealthyCodePermData();
        cnIvTokenVerifyData.setLongitude(longitude);
        cnIvTokenVerifyData.setLatitude(latitude);
        cnIvTokenVerifyData.setVERSION("1.1");
        cnIvTokenVerifyData.setNEED_ECODE(true);

        Mtop mtopInstance = CnmMtopHelper.instance(tContext);
        mtopInstance.registerMultiAccountSession("milavan", tSid, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness request = MtopBusiness.build(mtopInstance, cnIvTokenVerifyData, CNSDKConfig.TTID);
        request.setUserInfo("milavan");
        request.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(request);
        request.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "checkHealthyCodePerm callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "checkHealthyCodePerm callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                String s = mtopResponse.getDataJsonObject().optString("data");
                if (TextUtils.isEmpty(s)) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "checkHealthyCodePerm successfully,but dataJson is null.");
                    onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                    return;
                }
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "checkHealthyCodePerm callback successfully.");
                CnCheckHealthyCodeInfo status = com.alibaba.fastjson.JSONObject.parseObject(s, CnCheckHealthyCodeInfo.class);
                onSuccessCallback(commonCallBack, status);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop checkHealthyCodePerm called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "checkHealthyCodePerm callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                if (dataJosn == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                int code = dataJosn.optInt("errorCode");
                String msg = dataJosn.optString("errorMessage");

                if (msg != null && code != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(code, msg);
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "checkHealthyCodePerm requesting");
        request.startRequest();
    }

    /**
     * 获取健康码外链地址
     * @param longitude 定位经度
     * @param latitude 定位纬度
     */
    public static void requestHealthyCodeUrl(double longitude, double latitude, final CNCommonCallBack<String> commonCallBack) {
        Context tContext = CNSessionManager.getInstance().getContext();
        String tSid = CNSessionManager.getInstance().getCnSid();
        if (tContext == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }

        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("longitude", longitude);
        object.put("latitude", latitude);
        object.put("authType", "HEALTHY_CODE");

        MtopCNRequestAplipayAuthUrlData data = new MtopCNRequestAplipayAuthUrlData();
        data.setAuthUrlRequest(object.toJSONString());
        data.setVERSION("1.1");
        data.setNEED_ECODE(true);

        Mtop mtopInstance = CnmMtopHelper.instance(tContext);
        mtopInstance.registerMultiAccountSession("milavan", tSid, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness request = MtopBusiness.build(mtopInstance, data, CNSDKConfig.TTID);
        request.setUserInfo("milavan");
        request.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(request);
        request.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "requestHealthyCodeUrl callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "requestHealthyCodeUrl callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                String s = mtopResponse.getDataJsonObject().optString("data");
                if (TextUtils.isEmpty(s)) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "requestHealthyCodeUrl successfully, but dataJson is null.");
                    onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                    return;
                }
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "requestHealthyCodeUrl callback successfully.");
                onSuccessCallback(commonCallBack, s);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop requestHealthyCodeUrl called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "requestHealthyCodeUrl callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                if (dataJosn == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                int code = dataJosn.optInt("errorCode");
                String msg = dataJosn.optString("errorMessage");

                if (msg != null && code != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(code, msg);
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "requestHealthyCodeUrl requesting");
        request.startRequest();
    }

    /**
     * 支付宝实名认证授权地址请求
     * @throws NetworkRequestException
     */
    public static String syncRequestAlipayAuthorizeUrl() throws com.milavan.cnloginsdk.exception.NetworkRequestException {
        Context tContext = CNSessionManager.getInstance().getContext();

        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("authType", "AUTH_USER");

        MtopCNRequestAplipayAuthUrlData data = new MtopCNRequestAplipayAuthUrlData();
        data.setAuthUrlRequest(object.toJSONString());

        data.setAPI_NAME("mtop.milavan.cboss.cnaccount.alipay.userinfo.auth.url");
        data.setVERSION("1.0");

        MtopBusiness mtopRequest = MtopBusiness.build(CnmMtopHelper.instance(tContext), data, CNSDKConfig.TTID);
        mtopRequest.setConnectionTimeoutMilliSecond(6000);

        MultiLanguageUtil.addMtopMultiLangHeader(mtopRequest);
        MtopResponse mtopResponse = mtopRequest.syncRequest();

        if (mtopResponse.isApiSuccess()) {
            return mtopResponse.getDataJsonObject().optString("data");
        } else {
            throw new com.milavan.cnloginsdk.exception.NetworkRequestException(String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
        }
    }

    /**
     * 获取usertoken
     */
    public static void queryUccUserToken(final CNCommonCallBack<String> commonCallBack) {
        Context tContext = CNSessionManager.getInstance().getContext();
        String tSid = CNSessionManager.getInstance().getCnSid();

        MtopCNFetchTaobaoTokenData data = new MtopCNFetchTaobaoTokenData();
        data.setVERSION("1.1");
        data.setNEED_ECODE(true);

        Mtop mtopInstance = CnmMtopHelper.instance(tContext);
        mtopInstance.registerMultiAccountSession("milavan", tSid, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness request = MtopBusiness.build(mtopInstance, data, CNSDKConfig.TTID);
        request.setUserInfo("milavan");
        request.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(request);
        request.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "queryUccUserToken callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "queryUccUserToken callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                org.json.JSONObject data = mtopResponse.getDataJsonObject().optJSONObject("data");
                if (data == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "queryUccUserToken successfully, but dataJson is null.");
                    onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                    return;
                }

                String userToken = data.optString("userToken");
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "queryUccUserToken callback successfully.");
                onSuccessCallback(commonCallBack, userToken);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop queryUccUserToken called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "queryUccUserToken callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                if (dataJosn == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                int code = dataJosn.optInt("errorCode");
                String msg = dataJosn.optString("errorMessage");

                if (msg != null && code != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(code, msg);
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "queryUccUserToken requesting");
        request.startRequest();
    }
}

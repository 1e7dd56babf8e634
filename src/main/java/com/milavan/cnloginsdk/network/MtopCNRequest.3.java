package com.milavan.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNDomains;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.config.WhiteList;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNCompanyListData;
import com.milavan.cnloginsdk.network.requestData.MtopCNGetStsTokenData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSwitchCompanyData;
import com.milavan.cnloginsdk.network.requestData.MtopCNVerifyTokenData;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnStsTokenConstant;
import com.milavan.cnloginsdk.network.responseData.CnVerifyToken;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONArray;

/**
 * Static request methods that call the Mtop gateway for company lists,
 * company details, verification tokens and STS tokens, and report each
 * outcome through a common callback.
 */
public class MtopCNRequest {

    //获取公司列表
    public static void getCompanyList(Context context, String sessionId, String appKey, final CNCommonCallBack<List<CnCompanyInfo>> commonCallBack) {
        if(context == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186000, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            return;
        }
        if(sessionId == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186007, "\u8bf7\u6c42\u53c2\u6570sessionId\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570sessionId\u4e3a\u7a7a");
            return;
        }
        if(appKey == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186002, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            return;
        }
        MtopCNCompanyListData mtopCnCompanyListData = new MtopCNCompanyListData();
        mtopCnCompanyListData.setSessionId(sessionId);
        mtopCnCompanyListData.setAppKey(appKey);

        MtopBuilder builder = CnmMtopHelper.instance(context).build(mtopCnCompanyListData, null);
        builder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCompanyList callback.");
                if(event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCompanyList callback, but event is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                MtopResponse mtopResponse = event.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                if(mtopResponse.isApiSuccess()) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCompanyList callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if(responseJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCompanyList callback successfully,but responseJson is null.");
                        if(commonCallBack != null)
                            commonCallBack.onFailure(186004, "mtop\u8fd4\u56de\u7684reponseJson\u4e3a\u7a7a");
                        return;
                    }
                    JSONArray jsonArray = responseJson.optJSONArray("data");
                    if(jsonArray == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCompanyList callback successfully,but dataJson is null.");
                        if(commonCallBack != null)
                            commonCallBack.onFailure(186005, "mtop\u8fd4\u56de\u7684dataJson\u4e3a\u7a7a");
                        return;
                    }
                    List<CnCompanyInfo> data = JSONObject.parseArray(jsonArray.toString(), CnCompanyInfo.class);
                    if (null == data) {
                        if (null != commonCallBack)
                            commonCallBack.onFailure(186013, "response content is null");
                    } else if (null != commonCallBack) {
                        commonCallBack.onSuccess(data);
                    }
                } else { //调用返回失败
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getCompanyList called failed.");
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop refresh called failed.");
                    org.json.JSONObject errorJson = mtopResponse.getDataJsonObject();
                    if(errorJson == null) {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        return;
                    }
                    int errorCode = errorJson.optInt("errorCode");
                    String errorMessage = errorJson.optString("errorMessage");
                    if(errorMessage != null && errorCode != 0) {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(errorCode, errorMessage);
                    }
                    else {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCompanyList requesting");
        builder.asyncRequest();
    }

    //获取公司信息
    public static void getCompanyInfo(Context context, String sessionId, Long employeeId, String appKey, final CNCommonCallBack<CnCompanyInfo> commonCallBack) {
        if(context == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186000, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            return;
        }
        if(sessionId == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186007, "\u8bf7\u6c42\u53c2\u6570sessionId\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570sessionId\u4e3a\u7a7a");
            return;
        }
        if(employeeId == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186008, "\u8bf7\u6c42\u53c2\u6570employeeId\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570employeeId\u4e3a\u7a7a");
            return;
        }
        if(appKey == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186002, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            return;
        }
        MtopCNSwitchCompanyData mtopCNSwitchCompanyData = new MtopCNSwitchCompanyData();
        mtopCNSwitchCompanyData.setSessionId(sessionId);
        mtopCNSwitchCompanyData.setEmployeeId(employeeId);
        mtopCNSwitchCompanyData.setAppKey(appKey);

        MtopBuilder builder = CnmMtopHelper.instance(context).build(mtopCNSwitchCompanyData, null);
        builder.setConnectionTimeoutMilliSecond(6000);

        if(CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNSwitchCompanyData.API_NAME)) {
            String[] domains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if(domains != null && domains.length == 3)
                builder.setCustomDomain(domains[0], domains[1], domains[2]);
        }

        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCompanyInfo callback.");
                if(event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCompanyInfo callback, but event is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                MtopResponse mtopResponse = event.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                if(mtopResponse.isApiSuccess()) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCompanyInfo callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if(responseJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCompanyInfo callback successfully,but responseJson is null.");
                        if(commonCallBack != null)
                            commonCallBack.onFailure(186004, "mtop\u8fd4\u56de\u7684reponseJson\u4e3a\u7a7a");
                        return;
                    }
                    String dataJson = responseJson.optString("data");
                    if(TextUtils.isEmpty(dataJson)){
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCompanyInfo callback successfully,but dataJson is null.");
                        if(commonCallBack != null)
                            commonCallBack.onFailure(186005, "mtop\u8fd4\u56de\u7684dataJson\u4e3a\u7a7a");
                        return;
                    }
                    CnCompanyInfo data = JSONObject.parseObject(dataJson, CnCompanyInfo.class);
                    if(null == data) {
                        if (null != commonCallBack) {
                            commonCallBack.onFailure(186013, "response content is null");
                        }
                    } else {
                        if (commonCallBack != null) {
                            commonCallBack.onSuccess(data);
                        }
                    }
                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getCompanyInfo called failed.");
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop refresh called failed.");
                    org.json.JSONObject errorJson = mtopResponse.getDataJsonObject();
                    if(errorJson == null) {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        return;
                    }
                    int errorCode = errorJson.optInt("errorCode");
                    String errorMessage = errorJson.optString("errorMessage");
                    if(errorMessage != null && errorCode != 0) {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(errorCode, errorMessage);
                    }
                    else {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCompanyInfo requesting");
        builder.asyncRequest();
    }

    //获取验证token
    public static void getVerifyToken(Context context, String sessionId, String appKey, final CNCommonCallBack<CnVerifyToken> commonCallBack) {
        if(context == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186000, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            return;
        }

        if(appKey == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186002, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            return;
        }
        MtopCNVerifyTokenData mtopCNVerifyTokenData = new MtopCNVerifyTokenData();
        mtopCNVerifyTokenData.setSessionId(sessionId);
        mtopCNVerifyTokenData.setAppKey(appKey);
        mtopCNVerifyTokenData.setNEED_ECODE(true);
        mtopCNVerifyTokenData.setVERSION("1.1");

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNVerifyTokenData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);

        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getVerifyToken callback.");
                if(mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getVerifyToken callback, but response is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getVerifyToken callback successfully.");
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if(responseJson == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getVerifyToken callback successfully,but responseJson is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186004, "mtop\u8fd4\u56de\u7684reponseJson\u4e3a\u7a7a");
                    return;
                }
                String dataJson = responseJson.optString("data");
                if(TextUtils.isEmpty(dataJson)){
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getVerifyToken callback successfully,but dataJson is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186005, "mtop\u8fd4\u56de\u7684dataJson\u4e3a\u7a7a");
                    return;
                }
                CnVerifyToken data = JSONObject.parseObject(dataJson, CnVerifyToken.class);
                if(null == data) {
                    if (null != commonCallBack) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(data);
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getVerifyToken called failed.");
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getVerifyToken callback.");
                if(mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getVerifyToken callback, but response is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                org.json.JSONObject errorJson = mtopResponse.getDataJsonObject();
                if(errorJson == null) {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                int errorCode = errorJson.optInt("errorCode");
                String errorMessage = errorJson.optString("errorMessage");
                if(errorMessage != null && errorCode != 0) {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(errorCode, errorMessage);
                }
                else {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getVerifyToken requesting");
        mtopBusiness.startRequest();
    }

    //获取sts_token
    public static void getStsToken(Context context, String sessionId, String appKey, String fileName, final CNCommonCallBack<CnStsTokenConstant> commonCallBack) {
        if(context == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186000, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            return;
        }
        if(appKey == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186002, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            return;
        }
        if(fileName == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186009, "\u8bf7\u6c42\u53c2\u6570fileName\u4e3a\u7a7a");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "\u8bf7\u6c42\u53c2\u6570fileName\u4e3a\u7a7a");
            return;
        }
        MtopCNGetStsTokenData getStsTokenData = new MtopCNGetStsTokenData();
        getStsTokenData.setSessionId(sessionId);
        getStsTokenData.setAppKey(appKey);
        getStsTokenData.setFileName(fileName);
        getStsTokenData.setNEED_ECODE(true);
        getStsTokenData.setVERSION("1.1");

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, getStsTokenData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);

        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getStsToken callback.");
                if(mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getStsToken callback, but response is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getStsToken callback successfully.");
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if(responseJson == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getStsToken callback successfully,but responseJson is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186004, "mtop\u8fd4\u56de\u7684reponseJson\u4e3a\u7a7a");
                    return;
                }
                String dataJson = responseJson.optString("data");
                if(TextUtils.isEmpty(dataJson)){
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getStsToken callback successfully,but dataJson is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186005, "mtop\u8fd4\u56de\u7684dataJson\u4e3a\u7a7a");
                    return;
                }
                CnStsTokenConstant data = JSONObject.parseObject(dataJson, CnStsTokenConstant.class);
                if(null == data) {
                    if (null != commonCallBack) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(data);
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getStsToken called failed.");
                if(mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getStsToken callback, but response is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                org.json.JSONObject errorJson = mtopResponse.getDataJsonObject();
                if(errorJson == null) {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                int errorCode = errorJson.optInt("errorCode");
                String errorMessage = errorJson.optString("errorMessage");
                if(errorMessage != null && errorCode != 0) {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(errorCode, errorMessage);
                }
                else {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getStsToken requesting");
        mtopBusiness.startRequest();
    }
}

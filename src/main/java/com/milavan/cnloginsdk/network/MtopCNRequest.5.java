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
import com.milavan.cnloginsdk.network.requestData.MtopCNFullInfoData;
import com.milavan.cnloginsdk.network.requestData.MtopCNServiceProtocolData;
import com.milavan.cnloginsdk.network.requestData.MtopCNVerifyResultData;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnPrivacyAndServiceUrl;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.milavan.cnloginsdk.network.responseData.CnVerifyResult;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import com.milavan.cnloginsdk.utils.SharePreUtil;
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
import org.json.JSONException;

/**
 * <p/>
 * description: mtop request helper
 */
public class MtopCNRequest {

    /**
     * Requests the verify result for the given session.
     * @param context  コンテキスト
     * @param sessionId sessionId
     * @param appKey   appKey
     * @param commonCallBack 交换信息コールバックインターフェース
     */
    public static void getVerifyResult(Context context, String sessionId, String appKey, final CNCommonCallBack<CnVerifyResult> commonCallBack) {
        if(context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if(appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数appkey为空");
            return;
        }
        MtopCNVerifyResultData verifyResultData = new MtopCNVerifyResultData();
        verifyResultData.setSessionId(sessionId);
        verifyResultData.setAppKey(appKey);
        verifyResultData.setNEED_ECODE(true);
        verifyResultData.setVERSION("1.1");
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        mtopInstance.registerMultiAccountSession("milavan", sessionId, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, verifyResultData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        //region add multi-language header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        //endregion
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getVerifyResult callback.");
                if(mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getVerifyResult callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getVerifyResult callback successfully.");
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if(responseJson == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getVerifyResult callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }
                String dataJson = responseJson.optString("data");
                if(TextUtils.isEmpty(dataJson)) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getVerifyResult callback successfully,but dataJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                    }
                    return;
                }
                CnVerifyResult verifyResult = JSONObject.parseObject(dataJson, CnVerifyResult.class);
                if (null == verifyResult) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                    return;
                }

                //callback to developer
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(verifyResult);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getVerifyResult called failed.");
                if(mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getVerifyResult callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (null == responseJson) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                mtopResponse.getRetMsg());
                    }
                    return;
                }

                //if need milavan error code，get errorMessage
                int errorCode = responseJson.optInt("errorCode");
                String errorMessage = responseJson.optString("errorMessage");
                if (errorMessage != null && errorCode != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(errorCode, errorMessage);
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                mtopResponse.getRetMsg());
                    }
                }

            }
        });
        //start request
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getVerifyResult requesting");
        mtopBusiness.startRequest();
    }

    /**
     * @param context  コンテキスト
     * @param commonCallBack callback to developer
     */
    public static void getPrivacyAndSeriveUrl(Context context, String lang, final CNCommonCallBack<CnPrivacyAndServiceUrl> commonCallBack) {
        if(context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        MtopCNServiceProtocolData protocolData = new MtopCNServiceProtocolData();
        protocolData.setLang(lang);
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        MtopBuilder mtopBuilder = mtopInstance.build(protocolData, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        //region add multi-language header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        //endregion
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getPrivacyAndSeriveUrl callback.");
                if(mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getPrivacyAndSeriveUrl callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getPrivacyAndSeriveUrl callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if(responseJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getPrivacyAndSeriveUrl callback successfully,but responseJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                        return;
                    }
                    //get data json
                    String dataJson = responseJson.optString("data");
                    if(TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getPrivacyAndSeriveUrl callback successfully,but dataJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                        }
                        return;
                    }

                    org.json.JSONObject dataObj;
                    org.json.JSONObject privacyInfoObj;
                    org.json.JSONObject serviceInfoObj;
                    try {
                        dataObj = new org.json.JSONObject(dataJson);
                        privacyInfoObj = dataObj.getJSONObject("privacyPolicyInfo");
                        serviceInfoObj = dataObj.getJSONObject("serviceAgreementInfo");
                    } catch (JSONException e) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186014, "mtop返回的dataJson转JSONObject异常");
                        }
                        return;
                    }
                    String privacyUrl = null, privacyVersion = null, serviceUrl = null, serviceVersion = null;
                    if (privacyInfoObj != null) {
                        privacyUrl = privacyInfoObj.optString("url");
                        privacyVersion = privacyInfoObj.optString("version");
                    }
                    if (serviceInfoObj != null) {
                        serviceUrl = serviceInfoObj.optString("url");
                        serviceVersion = serviceInfoObj.optString("version");
                    }

                    CnPrivacyAndServiceUrl urlResult = new CnPrivacyAndServiceUrl();
                    urlResult.setPrivacyUrl(privacyUrl);
                    urlResult.setServiceUrl(serviceUrl);
                    urlResult.setPrivacyVersion(privacyVersion);
                    urlResult.setServiceVersion(serviceVersion);

                    //callback to developer
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(urlResult);
                    }
                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getPrivacyAndSeriveUrl called failed.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (null == responseJson) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                    mtopResponse.getRetMsg());
                        }
                        return;
                    }

                    //if need milavan error code，get errorMessage
                    int errorCode = responseJson.optInt("errorCode");
                    String errorMessage = responseJson.optString("errorMessage");
                    if (errorMessage != null && errorCode != 0) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(errorCode, errorMessage);
                        }
                    } else {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                    mtopResponse.getRetMsg());
                        }
                    }

                }
            }
        });
        //start request
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getPrivacyAndSeriveUrl requesting");
        mtopBuilder.asyncRequest();
    }

    /**
     * @param context  コンテキスト
     * @param sessionId sessionId
     * @param appKey   appKey
     * @param commonCallBack 交换信息コールバックインターフェース
     */
    public static void internalFullInfo(Context context, String sessionId, String appKey, final CNCommonCallBack<CnFullInfo> commonCallBack) {
        if(context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if(sessionId == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186007, "请求参数sessionId为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数sessionId为空");
            return;
        }
        if(appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数appkey为空");
            return;
        }
        MtopCNFullInfoData verifyResultData = new MtopCNFullInfoData();
        verifyResultData.setSessionId(sessionId);
        verifyResultData.setAppKey(appKey);

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        MtopBuilder mtopBuilder = mtopInstance.build(verifyResultData, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);

        //DomainList
        if (CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), verifyResultData.API_NAME)) {
            String[] domains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domains != null && domains.length == 3) {
                mtopBuilder.setCustomDomain(domains[0], domains[1], domains[2]);
            }
        }

        //region add multi-language header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        //endregion
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "internalFullInfo callback.");
                if(mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "internalFullInfo callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "internalFullInfo callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if(responseJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "internalFullInfo callback successfully,but responseJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                        return;
                    }
                    //get data json
                    String dataJson = responseJson.optString("data");
                    if(TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "internalFullInfo callback successfully,but dataJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                        }
                        return;
                    }
                    //cache full info
                    SharePreUtil.setCnFullInfo(context, dataJson);

                    org.json.JSONObject dataObj;
                    try {
                        dataObj = new org.json.JSONObject(dataJson);
                    } catch (JSONException e) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186014, "mtop返回的dataJson转JSONObject异常");
                        }
                        return;
                    }

                    //get cnUserInfo,cnCompanyInfos json
                    String cnUserInfoJson = dataObj.optString("cnAccountWLUserInfo");
                    String cnCompanyInfosJson = dataObj.optString("cnAccountWLEmployeeInfos");

                    //parse
                    CnUserInfo cnUserInfo = JSONObject.parseObject(cnUserInfoJson, CnUserInfo.class);
                    List<CnCompanyInfo> cnCompanyInfos = JSONObject.parseArray(cnCompanyInfosJson, CnCompanyInfo.class);

                    CnFullInfo cnFullInfo = new CnFullInfo();
                    cnFullInfo.setCnUserInfo(cnUserInfo);
                    cnFullInfo.setCnCompanyInfos(cnCompanyInfos);

                    //response
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(cnFullInfo);
                    }
                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop internalFullInfo called failed.");

                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop internalFullInfo called failed.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (null == responseJson) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                    mtopResponse.getRetMsg());
                        }
                        return;
                    }

                    //if need milavan error code，get errorMessage
                    int errorCode = responseJson.optInt("errorCode");
                    String errorMessage = responseJson.optString("errorMessage");
                    if (errorMessage != null && errorCode != 0) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(errorCode, errorMessage);
                        }
                    } else {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                    mtopResponse.getRetMsg());
                        }
                    }

                }
            }
        });
        //start request
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "internalFullInfo requesting");
        mtopBuilder.asyncRequest();
    }

}

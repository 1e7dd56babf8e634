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
import com.milavan.cnloginsdk.network.requestData.MtopCNAvatarUrlData;
import com.milavan.cnloginsdk.network.requestData.MtopCNFullInfoData;
import com.milavan.cnloginsdk.network.requestData.MtopCNUpdateAvatarData;
import com.milavan.cnloginsdk.network.responseData.CnAvatarUrl;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.milavan.cnloginsdk.utils.AvatarParam;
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
import org.json.JSONException;

public class MtopCNRequest  {

    public static void updateAvatar(AvatarParam param, String sessionId, String appKey, String fileName, final CNCommonCallBack<Boolean> commonCallBack) {
        if (param.getActivity() == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数appkey为空");
            return;
        }
        if (fileName == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186009, "请求参数fileName为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数fileName为空");
            return;
        }
        MtopCNUpdateAvatarData mtopdata = new MtopCNUpdateAvatarData();
        mtopdata.setSessionId(sessionId);
        mtopdata.setAppKey(appKey);
        mtopdata.setFileName(fileName);
        mtopdata.setNEED_ECODE(true);
        mtopdata.setVERSION("1.1");
        Mtop mtopInstance = CnmMtopHelper.instance(param.getActivity());
        //注册多账户
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopdata, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "updateAvatar callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "updateAvatar callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "updateAvatar callback successfully.");
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "updateAvatar callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }
                Boolean result = responseJson.optBoolean("data");
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop updateAvatar called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "updateAvatar callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject data = mtopResponse.getDataJsonObject();
                if (data == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                int errorCode = data.optInt("errorCode");
                String errorMsg = data.optString("errorMessage");
                if (errorMsg != null && errorCode != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(errorCode, errorMsg);
                    }
                }else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "updateAvatar requesting");
        mtopBusiness.startRequest();
    }

    public static void getFullInfo(Context context, String sessionId, String appKey, final CNCommonCallBack<CnFullInfo> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数appkey为空");
            return;
        }
        if (CNSDKConfig.isWihite()) {
            MtopCNFullInfoData mtopdata = new MtopCNFullInfoData();
            mtopdata.setSessionId(sessionId);
            mtopdata.setAppKey(appKey);
            MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopdata, null);

            mtopBuilder.setConnectionTimeoutMilliSecond(6000);
            if (CNSDKConfig.isWihite()) {
                if (WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopdata.API_NAME)) {
                    String[] doMains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
                    if (doMains != null && doMains.length == 3) {
                        mtopBuilder.setCustomDomain(doMains[0], doMains[1], doMains[2]);
                    }
                }
            }
            MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
            mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent mtopFinishEvent, final Object o) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "internalFullInfo callback.");
                    if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null) {
                        final MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                        TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i("CnLoginSDK.MtopCNRequest", "internalFullInfo callback successfully.");
                            org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (responseJson == null) {
                                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "internalFullInfo callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                                return;
                            }
                            String dataJson = responseJson.optString("data");
                            if (TextUtils.isEmpty(dataJson)) {
                                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "internalFullInfo callback successfully,but dataJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                }
                                return;
                            }
                            org.json.JSONObject dataJsonObject;
                            try {
                                dataJsonObject = new org.json.JSONObject(dataJson);
                            } catch (JSONException e) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186014, "mtop返回的dataJson转JSONObject异常");
                                }
                                return;
                            }
                            String userInfoJsonStr = dataJsonObject.optString("cnAccountWLUserInfo");
                            String companyJsonStr = dataJsonObject.optString("cnAccountWLEmployeeInfos");
                            CnUserInfo userInfo = JSONObject.parseObject(userInfoJsonStr, CnUserInfo.class);
                            List<CnCompanyInfo> companyInfos = JSONObject.parseArray(companyJsonStr, CnCompanyInfo.class);

                            CnFullInfo cnFullInfo = new CnFullInfo();
                            cnFullInfo.setCnUserInfo(userInfo);
                            cnFullInfo.setCnCompanyInfos(companyInfos);

                            if (commonCallBack != null) {
                                commonCallBack.onSuccess(cnFullInfo);
                            }
                        } else {
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop internalFullInfo called failed.");
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop internalFullInfo called failed.");
                            org.json.JSONObject data = mtopResponse.getDataJsonObject();
                            if (data == null) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                                return;
                            }
                            int errorCode = data.optInt("errorCode");
                            String errorMsg = data.optString("errorMessage");
                            if (errorMsg != null && errorCode != 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMsg);
                                }
                            }else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            }
                        }
                    } else {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "internalFullInfo callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    }
                }
            });
            TBSdkLog.i("CnLoginSDK.MtopCNRequest", "internalFullInfo requesting");
            mtopBuilder.asyncRequest();
        } else {
            MtopCNFullInfoData data = new MtopCNFullInfoData();
            data.setSessionId(sessionId);
            data.setAppKey(appKey);
            data.setNEED_ECODE(true);
            data.setVERSION("1.1");
            Mtop mtopInstance = CnmMtopHelper.instance(context);
            //注册多账户
            mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

            MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, data, CNSDKConfig.TTID);
            mtopBusiness.setUserInfo("milavan");
            mtopBusiness.setConnectionTimeoutMilliSecond(6000);
            MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
            if (CNSDKConfig.isWihite()){
                if (WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), data.API_NAME)) {
                    String[] doMains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
                    if (doMains != null && doMains.length == 3) {
                        mtopBusiness.setCustomDomain(doMains[0], doMains[1], doMains[2]);
                    }
                }
            }
            mtopBusiness.registerListener(new IRemoteListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    if (mtopResponse == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getFullInfo callback, but mtopResponse is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                        return;
                    }
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getFullInfo callback successfully.");
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getFullInfo callback successfully,but responseJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                        return;
                    }
                    String dataJson = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getFullInfo callback successfully,but dataJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                        }
                        return;
                    }
                    org.json.JSONObject dataJsonObject = null;
                    try {
                        dataJsonObject = new org.json.JSONObject(dataJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String userInfoJsonStr = null;
                    String companyJsonStr = null;
                    if (dataJsonObject != null) {
                        userInfoJsonStr = dataJsonObject.optString("cnAccountWLUserInfo");
                        companyJsonStr = dataJsonObject.optString("cnAccountWLEmployeeInfos");
                    }
                    CnUserInfo userInfo = JSONObject.parseObject(userInfoJsonStr, CnUserInfo.class);
                    List<CnCompanyInfo> companyInfos = JSONObject.parseArray(companyJsonStr, CnCompanyInfo.class);

                    CnFullInfo cnFullInfo = new CnFullInfo();
                    cnFullInfo.setCnUserInfo(userInfo);
                    cnFullInfo.setCnCompanyInfos(companyInfos);

                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(cnFullInfo);
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getFullInfo called failed.");
                    if (mtopResponse == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getFullInfo callback, but mtopResponse is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                        return;
                    }
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                    org.json.JSONObject data = mtopResponse.getDataJsonObject();
                    if (data == null) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                        return;
                    }
                    int errorCode = data.optInt("errorCode");
                    String errorMsg = data.optString("errorMessage");

                    if (errorMsg != null && errorCode != 0) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(errorCode, errorMsg);
                        }
                    }else {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                }
            });
            TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getFullInfo requesting");
            mtopBusiness.startRequest();
        }
    }

    public static void getAvatarUrl(final Context context, String sessionId, String appKey, final CNCommonCallBack<CnAvatarUrl> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数appkey为空");
            return;
        }
        MtopCNAvatarUrlData mtopdata = new MtopCNAvatarUrlData();
        mtopdata.setSessionId(sessionId);
        mtopdata.setAppKey(appKey);
        mtopdata.setNEED_ECODE(true);
        mtopdata.setVERSION("1.1");
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        //注册多账户
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopdata, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getAvatarUrl callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getAvatarUrl callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i("CnLoginSDK.MtopCNRequest","getAvatarUrl callback successfully.");
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getAvatarUrl callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }
                String dataJson = responseJson.optString("data");
                if (TextUtils.isEmpty(dataJson)) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getAvatarUrl callback successfully,but dataJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                    }
                    return;
                }
                CnAvatarUrl cnAvatarUrl = JSONObject.parseObject(dataJson, CnAvatarUrl.class);
                if (cnAvatarUrl == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                    return;
                }
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(cnAvatarUrl);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getAvatarUrl called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getAvatarUrl callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject data = mtopResponse.getDataJsonObject();
                if (data == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                int errorCode = data.optInt("errorCode");
                String errorMsg = data.optString("errorMessage");
                if (errorMsg != null && errorCode != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(errorCode, errorMsg);
                    }
                }else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getAvatarUrl requesting");
        mtopBusiness.startRequest();
    }

}

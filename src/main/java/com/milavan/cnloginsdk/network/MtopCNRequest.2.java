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
import com.milavan.cnloginsdk.network.requestData.MtopCNLogoutData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSwitchCompanyData;
import com.milavan.cnloginsdk.network.requestData.MtopCNUserInfoData;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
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

    public static void logout(Context context, String sessionId, String appKey, final CNCommonCallBack<Boolean> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if (sessionId == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186007, "请求参数sessionId为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数sessionId为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数appkey为空");
            return;
        }

        //参数数据类
        MtopCNLogoutData mtopCNLogoutData = new MtopCNLogoutData();
        mtopCNLogoutData.setSessionId(sessionId);
        mtopCNLogoutData.setAppKey(appKey);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopCNLogoutData, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6 * 1000);
        if (CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNLogoutData.API_NAME)) {
            String[] domain = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domain != null && domain.length == 3) {
                mtopBuilder.setCustomDomain(domain[0], domain[1], domain[2]);
            }
        }
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object obj) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "logout callback.");
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "logout callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                } else {
                    MtopResponse mtopResponse = event.getMtopResponse();
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                    if (mtopResponse.isApiSuccess()) {
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "logout callback successfully.");
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "logout callback successfully,but responseJson is null.");
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                            }
                        } else {
                            Boolean data = responseJson.optBoolean("data");
                            if (commonCallBack != null) {
                                commonCallBack.onSuccess(data);
                            }
                        }
                    } else {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop logout called failed.");
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop refresh called failed.");
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            }
                        } else {
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMessage = responseJson.optString("errorMessage");
                            if (errorMessage == null || errorCode == 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMessage);
                                }
                            }
                        }
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "logout requesting");
        mtopBuilder.asyncRequest();
    }

    public static void switchCompany(Context context, String sessionId, Long employeeId, String appKey, final CNCommonCallBack<CnLoginInfo> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if (employeeId == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186008, "请求参数employeeId为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数employeeId为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数appkey为空");
            return;
        }

        if (CNSDKConfig.isWihite()) {
            //参数数据类
            MtopCNSwitchCompanyData mtopCNSwitchCompanyData = new MtopCNSwitchCompanyData();
            mtopCNSwitchCompanyData.setSessionId(sessionId);
            mtopCNSwitchCompanyData.setEmployeeId(employeeId);
            mtopCNSwitchCompanyData.setAppKey(appKey);
            MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopCNSwitchCompanyData, null);
            mtopBuilder.setConnectionTimeoutMilliSecond(6 * 1000);
            if (CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNSwitchCompanyData.API_NAME)) {
                String[] domain = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
                if (domain != null && domain.length == 3) {
                    mtopBuilder.setCustomDomain(domain[0], domain[1], domain[2]);
                }
            }
            MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
            mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent event, Object obj) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany callback.");
                    if (event == null || event.getMtopResponse() == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    } else {
                        MtopResponse mtopResponse = event.getMtopResponse();
                        TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully.");
                            org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (responseJson == null) {
                                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                            } else {
                                String dataJson = responseJson.optString("data");
                                if (TextUtils.isEmpty(dataJson)) {
                                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully,but dataJson is null.");
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                    }
                                } else {
                                    CnLoginInfo baseInfo = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                    if (baseInfo == null) {
                                        if (commonCallBack != null) {
                                            commonCallBack.onFailure(186013, "response content is null");
                                        }
                                    } else {
                                        if (commonCallBack != null) {
                                            commonCallBack.onSuccess(baseInfo);
                                        }
                                    }
                                }
                            }
                        } else {
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop switchCompany called failed.");
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop refresh called failed.");
                            org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (responseJson == null) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            } else {
                                int errorCode = responseJson.optInt("errorCode");
                                String errorMessage = responseJson.optString("errorMessage");
                                if (errorMessage == null || errorCode == 0) {
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                    }
                                } else {
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(errorCode, errorMessage);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany requesting");
            mtopBuilder.asyncRequest();
        } else {
            //参数数据类
            MtopCNSwitchCompanyData mtopCNSwitchCompanyData = new MtopCNSwitchCompanyData();
            mtopCNSwitchCompanyData.setSessionId(sessionId);
            mtopCNSwitchCompanyData.setEmployeeId(employeeId);
            mtopCNSwitchCompanyData.setAppKey(appKey);
            mtopCNSwitchCompanyData.setNEED_ECODE(true);
            mtopCNSwitchCompanyData.setVERSION("1.1");


            Mtop mtopInstance = CnmMtopHelper.instance(context);
            mtopInstance.registerMultiAccountSession("milavan", sessionId, "" + CNSessionManager.getInstance().getCnAccountId());

            MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNSwitchCompanyData, CNSDKConfig.TTID);
            mtopBusiness.setUserInfo("milavan");
            mtopBusiness.setConnectionTimeoutMilliSecond(6 * 1000);
            MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
            mtopBusiness.registerListener(new IRemoteListener() {

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany callback.");
                    if (mtopResponse == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback, but response is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    } else {
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully.");
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully,but responseJson is null.");
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                            }
                        } else {
                            String dataJson = responseJson.optString("data");
                            if (TextUtils.isEmpty(dataJson)) {
                                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully,but dataJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                }
                            } else {
                                CnLoginInfo baseInfo = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                if (baseInfo == null) {
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186013, "response content is null");
                                    }
                                } else {
                                    if (commonCallBack != null) {
                                        commonCallBack.onSuccess(baseInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop switchCompany called failed.");
                    if (mtopResponse == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback, but response is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    } else {
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            }
                        } else {
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMessage = responseJson.optString("errorMessage");
                            if (errorMessage == null || errorCode == 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMessage);
                                }
                            }
                        }
                    }
                }
            });
            TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany requesting");
            mtopBusiness.startRequest();
        }
    }

    public static void getUserInfo(Context context, String sessionId, String appKey, final CNCommonCallBack<CnUserInfo> commonCallBack) {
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

        //参数数据类
        MtopCNUserInfoData mtopCNUserInfoData = new MtopCNUserInfoData();
        mtopCNUserInfoData.setSessionId(sessionId);
        mtopCNUserInfoData.setAppKey(appKey);
        mtopCNUserInfoData.setNEED_ECODE(true);
        mtopCNUserInfoData.setVERSION("1.1");

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        mtopInstance.registerMultiAccountSession("milavan", sessionId, "" + CNSessionManager.getInstance().getCnAccountId());

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNUserInfoData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6 * 1000);
        if (CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNUserInfoData.API_NAME)) {
            String[] domain = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domain != null && domain.length == 3) {
                mtopBusiness.setCustomDomain(domain[0], domain[1], domain[2]);
            }
        }
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getUserInfo callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getUserInfo callback, but response is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                } else {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getUserInfo callback successfully.");
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getUserInfo callback successfully,but responseJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                    } else {
                        String dataJson = responseJson.optString("data");
                        if (TextUtils.isEmpty(dataJson)) {
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getUserInfo callback successfully,but dataJson is null.");
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                            }
                        } else {
                            CnUserInfo userInfo = JSONObject.parseObject(dataJson, CnUserInfo.class);
                            if (userInfo == null) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186013, "response content is null");
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onSuccess(userInfo);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getUserInfo called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getUserInfo callback, but response is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                } else {
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    } else {
                        int errorCode = responseJson.optInt("errorCode");
                        String errorMessage = responseJson.optString("errorMessage");
                        if (errorMessage == null || errorCode == 0) {
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            }
                        } else {
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(errorCode, errorMessage);
                            }
                        }
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getUserInfo requesting");
        mtopBusiness.startRequest();
    }
}

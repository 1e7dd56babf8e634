package com.milavan.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.ali.user.mobile.utils.FileUtil;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.config.CNDomains;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.WhiteList;
import com.milavan.cnloginsdk.exception.ActivateAccount;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNLoginData;
import com.milavan.cnloginsdk.network.requestData.MtopCNRefreshSidData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSsoLoginData;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.utils.DeviceIdUtils;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopCNRequest {
    private static final String TAG = "CnLoginSDK.MtopCNRequest";

    public static void login (final Context context, String boundSsoToken, String appKey,
                             final CNCommonCallBack<CnLoginInfo> commonCallBack)
    {

        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (boundSsoToken == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(187001, "havanaSsoToken为空");
            }
            TBSdkLog.e(TAG, "havanaSsoToken为空");
            return;
        }

        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

        MtopCNLoginData mtopCNLoginData = new MtopCNLoginData();
        mtopCNLoginData.setHavanaSsoToken(boundSsoToken);
        mtopCNLoginData.setVERSION("2.0");
        mtopCNLoginData.setAppKey(appKey);

        String deviceId = !TextUtils.isEmpty(DeviceIdUtils.getDeviceId()) ? DeviceIdUtils.getDeviceId() : FileUtil.getEaDeviceId();

        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("utdid", CNLoginManager.getUtdid());
        ext.put("oaDeviceId", deviceId);
        ext.put("sdkVersion", "2.3.7.5");

        JSONObject object = new JSONObject(ext);
        TBSdkLog.d(TAG, object.toJSONString());
        mtopCNLoginData.setExt(object.toJSONString());

        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context, CNSDKConfig.TTID)
                .build(mtopCNLoginData, CNSDKConfig.TTID);

        //set http timeout is 6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);

        //set multi lang header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);

        //set domain name when the API in the white list
        if (CNSDKConfig.isWihite()
                && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNLoginData.API_NAME)) {
            String[] domains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domains != null && domains.length == 3) {
                TBSdkLog.d(TAG, "setCustomDomain");
                mtopBuilder.setCustomDomain(domains[0], domains[1], domains[2]);
            }
        }

        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object userInfo) {
                TBSdkLog.i(TAG, "login callback.");

                if (null != mtopFinishEvent) {
                    MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                    if (null != mtopResponse) {
                        TBSdkLog.i(TAG, mtopResponse.toString());

                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i(TAG, "login callback successfully.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();

                            if (null == responseJson) {
                                TBSdkLog.e(TAG, "login callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                            } else {
                                String dataJson = responseJson.optString("data");
                                if (!TextUtils.isEmpty(dataJson)) {
                                    final CnLoginInfo response = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                    if (response != null) {
                                        if (commonCallBack != null) {
                                            commonCallBack.onSuccess(response);
                                        }
                                    } else {
                                        if (commonCallBack != null) {
                                            commonCallBack.onFailure(186013, "response content is null");
                                        }
                                    }
                                } else {
                                    TBSdkLog.e(TAG, "login callback successfully,but dataJson is null.");
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                    }
                                }
                            }
                        } else {
                            TBSdkLog.e(TAG, "mtop login called failed.");

                            TBSdkLog.e(TAG, "mtop refresh called failed.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (null == responseJson) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                                return;
                            }
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMsg = responseJson.optString("errorMessage");
                            TBSdkLog.e(TAG, "errorCode : " + errorCode
                                    + " , errorMessage : " + errorMsg);
                            // account not activated yet
                            if (errorCode == 201016) {
                                ActivateAccount.parseUnactivatedUrl(responseJson.optJSONObject("data"));
                            }

                            if (errorMsg != null && errorCode != 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMsg);
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            }
                        }
                    } else {
                        TBSdkLog.e(TAG, "login callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "login callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                }
            }
        });

        TBSdkLog.i(TAG, "login requesting");

        mtopBuilder.asyncRequest();
    }
    public static void refresh (final Context context, String refreshToken, String appKey,
                                final CNCommonCallBack<CnLoginInfo> commonCallBack) {

        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (refreshToken == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186001, "请求参数refreshToken为空");
            }
            TBSdkLog.e(TAG, "请求参数refreshToken为空");
            return;
        }

        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

        final MtopCNRefreshSidData mtopCNRefreshSidData = new MtopCNRefreshSidData();
        mtopCNRefreshSidData.setRefreshToken(refreshToken);
        mtopCNRefreshSidData.setAppKey(appKey);

        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context)
                .build(mtopCNRefreshSidData, null);
        //set http timeout is 6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);

        //set multi lang header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);

        //set domain name when the API in the white list
        if (CNSDKConfig.isWihite()
                && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNRefreshSidData.API_NAME)) {
            String[] domains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domains != null && domains.length == 3) {
                TBSdkLog.d(TAG, "setCustomDomain");
                mtopBuilder.setCustomDomain(domains[0], domains[1], domains[2]);
            }
        }

        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object userInfo) {
                TBSdkLog.i(TAG, "refresh callback.");

                if (null != mtopFinishEvent) {
                    MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                    if (null != mtopResponse) {
                        TBSdkLog.d(TAG, mtopResponse.toString());

                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i(TAG, "refresh callback successfully.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();

                            if (null == responseJson) {
                                TBSdkLog.e(TAG, "refresh callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                            } else {
                                String dataJson = responseJson.optString("data");
                                if (!TextUtils.isEmpty(dataJson)) {
                                    final CnLoginInfo response = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                    if (response != null) {
                                        if (commonCallBack != null) {
                                            commonCallBack.onSuccess(response);
                                        }
                                    } else {
                                        if (commonCallBack != null) {
                                            commonCallBack.onFailure(186013, "response content is null");
                                        }
                                    }
                                } else {
                                    TBSdkLog.e(TAG, "refresh callback successfully,but dataJson is null.");
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                    }
                                }
                            }
                        } else {
                            TBSdkLog.e(TAG, "mtop refresh called failed.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (null == responseJson) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                                return;
                            }
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMsg = responseJson.optString("errorMessage");

                            if (errorMsg != null && errorCode != 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMsg);
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            }
                        }
                    } else {
                        TBSdkLog.e(TAG, "refresh callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "refresh callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                }
            }
        });

        TBSdkLog.i(TAG, "refresh requesting");

        mtopBuilder.asyncRequest();
    }

    public static void doSsoLogin(final Context context, String cnToken, String appKey, final CNCommonCallBack<CnLoginInfo> commonCallBack) {

        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (cnToken == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186015, "请求参数cnToken为空");
            }
            TBSdkLog.e(TAG, "请求参数cnToken为空");
            return;
        }

        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

       MtopCNSsoLoginData mtopCNSsoLoginData = new MtopCNSsoLoginData();
       mtopCNSsoLoginData.setVERSION("1.0");
       mtopCNSsoLoginData.setAppKey(appKey);
       mtopCNSsoLoginData.setCnToken(cnToken);

        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context)
                .build(mtopCNSsoLoginData, null);
        //set http timeout is 6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);

        //set multi lang header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);

        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object userInfo) {
                TBSdkLog.i(TAG, "doSsoLogin callback.");

                if (null != mtopFinishEvent) {
                    MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                    if (null != mtopResponse) {
                        TBSdkLog.d(TAG, mtopResponse.toString());

                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i(TAG, "doSsoLogin callback successfully.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();

                            if (null == responseJson) {
                                TBSdkLog.e(TAG, "doSsoLogin callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                            } else {
                                String dataJson = responseJson.optString("data");
                                if (!TextUtils.isEmpty(dataJson)) {
                                    final CnLoginInfo response = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                    if (response != null) {
                                        if (commonCallBack != null) {
                                            commonCallBack.onSuccess(response);
                                        }
                                    } else {
                                        if (commonCallBack != null) {
                                            commonCallBack.onFailure(186013, "response content is null");
                                        }
                                    }
                                } else {
                                    TBSdkLog.e(TAG, "doSsoLogin callback successfully,but dataJson is null.");
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                    }
                                }
                            }
                        } else {
                            TBSdkLog.e(TAG, "mtop doSsoLogin called failed.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (null == responseJson) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                                return;
                            }
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMsg = responseJson.optString("errorMessage");
                            TBSdkLog.e(TAG, "errorCode : " + errorCode
                                    + " , errorMessage : " + errorMsg);

                            if (errorMsg != null && errorCode != 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMsg);
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            }
                        }
                    } else {
                        TBSdkLog.e(TAG, "doSsoLogin callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "doSsoLogin callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                }
            }
        });

        TBSdkLog.i(TAG, "activate requesting");

        mtopBuilder.asyncRequest();
    }

}

/*
 * Sends the login SDK's account-correction and verification calls as MTOP requests and reports
 * each outcome through a CNCommonCallBack. Every public method takes the same path: check its
 * inputs, read the session id (and in three methods the app key) from the CNSessionManager
 * singleton, fill a request data object, register the session on the MTOP instance, build an
 * MtopBusiness with a 6000 ms connection timeout and a language header, attach a listener, and
 * start the request. Some results reach the callback directly from the listener. Others go through
 * onSuccessCallback and onFailureCallback, which post to the handler from CNSDKConfig. Local
 * failures use fixed 186xxx codes; server failures pass on the server's code when it gives one.
 */
package com.milavan.cnloginsdk.ui.correctMobile;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckSnsCodeData;
import com.milavan.cnloginsdk.network.requestData.MtopCNIVTokenVerifyData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSendSnsCodeData;
import com.milavan.cnloginsdk.network.responseData.CnSnsCode;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

/**
 * Holds only static methods and no instance state of its own; all per-call data comes from the
 * arguments and from CNSessionManager at the moment of the call.
 */
public class MtopCNCorrectDataRequest {
    /**
     * Log tag shared by every method and listener in this class.
     */
    private static final String TAG = "CnLoginSDK.MtopCNCorrectDataRequest";

    /**
     * 校验修正邮箱手机或用户名情况
     */
    public static void checkCorrectData(Context context, String typeList, final CNCommonCallBack<CnCheckCorrectData> commonCallBack) {
        // A null context is reported at once on the caller's thread with code 186000, before any
        // network work. The callback may be null, so each report in this method is guarded.
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // A null typeList is rejected the same way with code 186000. An empty string passes this
        // check and is sent as is.
        if (typeList == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // Session id and app key are read fresh on each call rather than cached. This method does
        // not null-check sessionId, unlike checkIVTokenVerify, checkSnsCode and sendSnsCode.
        String sessionId = CNSessionManager.getInstance().getCnSid();
        String appKey = CNSessionManager.getInstance().getAppKey();
        MtopCNCheckCorrectData mtopCNCheckCorrectData = new MtopCNCheckCorrectData();

        mtopCNCheckCorrectData.setSessionId(sessionId);
        mtopCNCheckCorrectData.setAppKey(appKey);
        mtopCNCheckCorrectData.setTypeList(typeList);
        // Every request object in this class gets NEED_ECODE true and VERSION "1.1" before it is
        // handed to MtopBusiness.
        mtopCNCheckCorrectData.setNEED_ECODE(true);
        mtopCNCheckCorrectData.setVERSION("1.1");

        // CnmMtopHelper supplies the MTOP instance for this context. The session is registered on
        // it under the same key that setUserInfo receives below, so both calls name one account
        // slot.
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // Whatever getCnAccountId returns is turned into a string by concatenation with "", so an
        // id of 123 is registered as "123".
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        // Builds the business call from the filled request object, tagged with the SDK's TTID from
        // CNSDKConfig.
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNCheckCorrectData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        // Connection timeout of 6000 ms, i.e. 6 seconds, used by all six requests in this class.
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        // Adds the multi-language header through MultiLanguageUtil before the request starts, so
        // the server sees the app's language.
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        // In this listener the success checks call the callback directly on the listener's thread,
        // while onError goes through onFailureCallback and the handler. Success and failure can
        // therefore arrive on different threads.
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "checkCorrectData callback.");
                // A null response counts as failure 186003 even though MTOP called onSuccess.
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "checkCorrectData callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i(TAG, "checkCorrectData callback successfully.");
                TBSdkLog.i(TAG, mtopResponse.toString());

                // getDataJsonObject gives the response's data object. The payload this code wants
                // sits one level deeper, under its own "data" key.
                JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e(TAG, "checkCorrectData callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }

                // optString returns an empty string when "data" is missing, and the JSON text of
                // the value when it is an object. A body of {"data":{"a":1}} gives "{\"a\":1}"; a
                // body without "data" gives "" and fails with 186005.
                String dataJsonStr = responseJson.optString("data");
                if (TextUtils.isEmpty(dataJsonStr)) {
                    TBSdkLog.e(TAG, "checkCorrectData callback successfully,but dataJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                    }
                    return;
                }
                // The inner JSON text is parsed with fastjson into CnCheckCorrectData; a null
                // result is reported as 186013.
                CnCheckCorrectData cnCheckCorrectData = com.alibaba.fastjson.JSONObject.parseObject(dataJsonStr, CnCheckCorrectData.class);
                if (cnCheckCorrectData == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                    return;
                }

                // Only this branch delivers the parsed object; every earlier exit has already sent
                // exactly one failure.
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(cnCheckCorrectData);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Failure path: the result is chosen from the most specific error the response
                // carries.
                TBSdkLog.e(TAG, "mtop checkCorrectData called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "checkCorrectData callback, but mtopResponse is null.");
                    // A null response falls back to local code 186003, posted through the handler.
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                // When the response has no data object, the MtopResponse's own response code and
                // ret message are reported instead.
                JSONObject errorJson = mtopResponse.getDataJsonObject();
                if (errorJson == null) {
                    if (commonCallBack != null) {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                // optInt yields 0 for a missing errorCode, and optString yields "" rather than
                // null for a missing errorMessage. The choice below therefore turns on errorCode.
                int errorCode = errorJson.optInt("errorCode");
                String errorMsg = errorJson.optString("errorMessage");

                // With {"errorCode":1001,"errorMessage":"x"} the callback gets 1001 and "x". With
                // no errorCode, or errorCode 0, it gets the response code and ret message.
                if (errorMsg != null && errorCode != 0) {
                    onFailureCallback(commonCallBack, errorCode, errorMsg);
                } else {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        // The listener is registered before startRequest, so it is in place when the result
        // returns. The method itself returns without waiting.
        TBSdkLog.i(TAG, "checkCorrectData requesting");
        mtopBusiness.startRequest();
    }

    /**
     * 修正手机号
     */
    public static void correctMobile(Context context, String selectedMobile, final CNCommonCallBack<Boolean> commonCallBack) {
        // As in checkCorrectData, only the context is checked here, and this failure is reported
        // synchronously on the caller's thread.
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // selectedMobile is not validated; null or empty values are sent to the server unchanged.
        String sessionId = CNSessionManager.getInstance().getCnSid();
        String appKey = CNSessionManager.getInstance().getAppKey();
        MtopCNCorrectMobileData mtopCNCorrectMobileData = new MtopCNCorrectMobileData();

        mtopCNCorrectMobileData.setSessionId(sessionId);
        mtopCNCorrectMobileData.setAppKey(appKey);
        // The chosen mobile is the only field that differs from checkCorrectData's request, which
        // sends typeList instead.
        mtopCNCorrectMobileData.setSelectedMobile(selectedMobile);
        mtopCNCorrectMobileData.setNEED_ECODE(true);
        mtopCNCorrectMobileData.setVERSION("1.1");

        // Session registration and request setup repeat checkCorrectData exactly; a change to the
        // key, timeout or headers has to be made in every method.
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNCorrectMobileData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "correctMobile callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "correctMobile callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i(TAG, "correctMobile callback successfully.");
                TBSdkLog.i(TAG, mtopResponse.toString());

                // The same two-level data lookup as checkCorrectData is used, but only as a
                // presence check. A missing data object fails with 186004 and an empty inner
                // "data" with 186005.
                JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e(TAG, "correctMobile callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }

                String dataJsonStr = responseJson.optString("data");
                if(TextUtils.isEmpty(dataJsonStr)){
                    TBSdkLog.e(TAG, "correctMobile callback successfully,but dataJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                    }
                    return;
                }

                // The inner data is not parsed or inspected; any non-empty payload counts as
                // success and the callback receives Boolean true.
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(true);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Error handling matches checkCorrectData: a server errorCode other than 0 wins,
                // otherwise the MTOP response code and ret message are used.
                TBSdkLog.e(TAG, "mtop correctMobile called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "correctMobile callback, but mtopResponse is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                JSONObject errorJson = mtopResponse.getDataJsonObject();
                if (errorJson == null) {
                    if (commonCallBack != null) {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                int errorCode = errorJson.optInt("errorCode");
                String errorMsg = errorJson.optString("errorMessage");

                if (errorMsg != null && errorCode != 0) {
                    onFailureCallback(commonCallBack, errorCode, errorMsg);
                } else {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.i(TAG, "correctMobile requesting");
        mtopBusiness.startRequest();
    }

    /**
     * 修正用户名
     */
    public static void correctName(Context context, final CNCommonCallBack<Boolean> commonCallBack) {
        // correctName takes no field beyond the session; only the context is checked before
        // sending.
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // The request carries just session id and app key, so the server acts on whichever account
        // that session belongs to.
        String sessionId = CNSessionManager.getInstance().getCnSid();
        String appKey = CNSessionManager.getInstance().getAppKey();
        MtopCNCorrectNameData mtopCNCorrectNameData = new MtopCNCorrectNameData();

        mtopCNCorrectNameData.setSessionId(sessionId);
        mtopCNCorrectNameData.setAppKey(appKey);
        mtopCNCorrectNameData.setNEED_ECODE(true);
        mtopCNCorrectNameData.setVERSION("1.1");

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNCorrectNameData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "correctName callback.");
                // Apart from the null check, success does not look at the body at all.
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "correctName callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i(TAG, "correctName callback successfully.");
                TBSdkLog.i(TAG, mtopResponse.toString());

                // The callback is typed Boolean but receives null on success, so callers must
                // treat the call itself as the success signal rather than the value.
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(null);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Same error selection as the other methods: the server's non-zero errorCode and
                // message, else the MTOP response code and ret message.
                TBSdkLog.e(TAG, "mtop correctName called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "correctName callback, but mtopResponse is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                JSONObject errorJson = mtopResponse.getDataJsonObject();
                if (errorJson == null) {
                    if (commonCallBack != null) {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                int errorCode = errorJson.optInt("errorCode");
                String errorMsg = errorJson.optString("errorMessage");

                if (errorMsg != null && errorCode != 0) {
                    onFailureCallback(commonCallBack, errorCode, errorMsg);
                } else {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.i(TAG, "correctName requesting");
        mtopBusiness.startRequest();
    }

    /**
     * 校验是否验证成功
     */
    public static void checkIVTokenVerify(String accountId, String actionType, String ivToken, final CNCommonCallBack<String> commonCallBack) {
        // Unlike the three methods above, the context comes from CNSessionManager rather than a
        // parameter, so the session manager must already hold one.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        // Input failures here go through onFailureCallback. They are posted to the handler rather
        // than delivered on the caller's thread, and are dropped if CNSDKConfig has no handler.
        if(context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        // A null session id is its own failure, code 186007; an empty string still passes.
        if(sessionId == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        // accountId, actionType and ivToken are sent exactly as given. No app key is set on this
        // request.
        MtopCNIVTokenVerifyData mtopCNIVTokenVerifyData = new MtopCNIVTokenVerifyData();
        mtopCNIVTokenVerifyData.setSessionId(sessionId);
        mtopCNIVTokenVerifyData.setAccountId(accountId);
        mtopCNIVTokenVerifyData.setActionType(actionType);
        mtopCNIVTokenVerifyData.setIvtoken(ivToken);
        mtopCNIVTokenVerifyData.setNEED_ECODE(true);
        mtopCNIVTokenVerifyData.setVERSION("1.1");

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // The session registered is the current CNSessionManager session, keyed by getCnAccountId.
        // It is not keyed by the accountId argument, which travels only inside the request body.
        mtopInstance.registerMultiAccountSession("milavan",sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNIVTokenVerifyData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "CheckIVTokenVerify callback.");
                // Only a null response is reported directly here; the remaining results of this
                // listener are posted through the handler.
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "CheckIVTokenVerify callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                // The full response is logged at debug level only, unlike the info-level logging
                // in the first three methods.
                TBSdkLog.d(TAG, mtopResponse.toString());
                // Success carries no data: the body is not checked and the String callback
                // receives null.
                onSuccessCallback(commonCallBack, null);

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop CheckIVTokenVerify called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "CheckIVTokenVerify callback, but mtopResponse is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                // Without a data object the failure falls back to the MTOP response code and ret
                // message, posted through the handler.
                JSONObject errorJson = mtopResponse.getDataJsonObject();
                if (errorJson == null) {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                int errorCode = errorJson.optInt("errorCode");
                String errorMsg = errorJson.optString("errorMessage");

                if (errorMsg != null && errorCode != 0) {
                    onFailureCallback(commonCallBack, errorCode, errorMsg);
                } else {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.i(TAG, "CheckIVTokenVerify requesting");
        mtopBusiness.startRequest();
    }


    /**
     * 校验验证码是否正确
     */
    public static void checkSnsCode(String securityCode, String checkCode, final CNCommonCallBack<String> commonCallBack) {
        // Same preconditions as checkIVTokenVerify: the context and session id come from
        // CNSessionManager and failures are posted through the handler.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        if(sessionId == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        // securityCode and checkCode are passed through unchecked. The server decides whether the
        // code is correct, and the answer appears only as success or error.
        MtopCNCheckSnsCodeData mtopCNCheckSnsCodeData = new MtopCNCheckSnsCodeData();
        mtopCNCheckSnsCodeData.setSessionId(sessionId);
        mtopCNCheckSnsCodeData.setSecurityCode(securityCode);
        mtopCNCheckSnsCodeData.setCheckCode(checkCode);
        mtopCNCheckSnsCodeData.setNEED_ECODE(true);
        mtopCNCheckSnsCodeData.setVERSION("1.1");

        // Registration and request setup are the same as in the other methods, so every request
        // here is tied to the current session's account.
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        mtopInstance.registerMultiAccountSession("milavan",sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNCheckSnsCodeData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "checkSnsCode callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "checkSnsCode callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                // A non-null response is success with a null result. A wrong code is expected to
                // arrive through onError with the server's errorCode.
                onSuccessCallback(commonCallBack, null);

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Error selection: the server's non-zero errorCode and message win, otherwise the
                // MTOP response code and ret message.
                TBSdkLog.e(TAG, "mtop checkSnsCode called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "checkSnsCode callback, but mtopResponse is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                JSONObject errorJson = mtopResponse.getDataJsonObject();
                if (errorJson == null) {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                int errorCode = errorJson.optInt("errorCode");
                String errorMsg = errorJson.optString("errorMessage");

                if (errorMsg != null && errorCode != 0) {
                    onFailureCallback(commonCallBack, errorCode, errorMsg);
                } else {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.i(TAG, "checkSnsCode requesting");
        mtopBusiness.startRequest();
    }

    /**
     * 发送短信验证码
     */
    public static void sendSnsCode(String mobile, final CNCommonCallBack<CnSnsCode> commonCallBack) {
        // Context and session id come from CNSessionManager; a null for either ends the call
        // before any request is built.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        if(sessionId == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        // Only the session id and mobile are sent; the mobile is not validated locally.
        MtopCNSendSnsCodeData mtopCNSendSnsCodeData = new MtopCNSendSnsCodeData();
        mtopCNSendSnsCodeData.setSessionId(sessionId);
        mtopCNSendSnsCodeData.setMobile(mobile);
        mtopCNSendSnsCodeData.setNEED_ECODE(true);
        mtopCNSendSnsCodeData.setVERSION("1.1");

        // The session is registered under the same key as in the other methods before the request
        // is built.
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        mtopInstance.registerMultiAccountSession("milavan",sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNSendSnsCodeData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "checkSnsCode callback.");
                // This null check calls the callback directly. Every later result in this listener
                // is posted through the handler, so this one case can arrive on a different
                // thread.
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "checkSnsCode callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                TBSdkLog.d(TAG, mtopResponse.toString());
                // Parsing follows checkCorrectData: data object, then inner "data" text, then
                // fastjson. Here each failure uses the handler-posting helper.
                JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e(TAG, "sendSnsCode callback successfully,but responseJson is null.");
                    onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");
                    return;
                }

                String dataJsonStr = responseJson.optString("data");
                if(TextUtils.isEmpty(dataJsonStr)){
                    TBSdkLog.e(TAG, "sendSnsCode callback successfully,but dataJson is null.");
                    onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                    return;
                }
                // The inner JSON is mapped onto CnSnsCode; a null mapping becomes failure 186013,
                // otherwise the object is posted as the result.
                CnSnsCode cnSnsCode = com.alibaba.fastjson.JSONObject.parseObject(dataJsonStr, CnSnsCode.class);
                if (cnSnsCode == null) {
                    onFailureCallback(commonCallBack, 186013, "response content is null");
                } else {
                    onSuccessCallback(commonCallBack, cnSnsCode);
                }

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Same error selection as the other methods, with every report posted through the
                // handler.
                TBSdkLog.e(TAG, "mtop checkSnsCode called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "checkSnsCode callback, but mtopResponse is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                JSONObject errorJson = mtopResponse.getDataJsonObject();
                if (errorJson == null) {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                int errorCode = errorJson.optInt("errorCode");
                String errorMsg = errorJson.optString("errorMessage");

                if (errorMsg != null && errorCode != 0) {
                    onFailureCallback(commonCallBack, errorCode, errorMsg);
                } else {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        // startRequest is asynchronous; the caller learns the outcome only through commonCallBack.
        TBSdkLog.i(TAG, "checkSnsCode requesting");
        mtopBusiness.startRequest();
    }

    /**
     * Posts the success to the handler returned by CNSDKConfig.getHander, so the callback runs on
     * that handler's thread. If either the callback or the handler is null, nothing is delivered
     * and no error is logged.
     */
    private static void onSuccessCallback(final CNCommonCallBack commonCallBack, final Object result) {
        if (commonCallBack != null && CNSDKConfig.getHander() != null) {
            // The handler is read again here, not stored from the check above, so the post goes to
            // whatever getHander returns at this moment. The raw CNCommonCallBack type lets any
            // result object through unchecked.
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    commonCallBack.onSuccess(result);
                }
            });
        }
    }

    /**
     * Failure counterpart of onSuccessCallback. The code and message are captured as finals and
     * passed to onFailure on the handler's thread, and the report is dropped silently when the
     * callback or handler is null.
     */
    private static void onFailureCallback(final CNCommonCallBack commonCallBack, final int errorCode, final String errorMsg) {
        if (commonCallBack != null && CNSDKConfig.getHander() != null) {
            // Posting defers delivery: a failure reported during input checks reaches the callback
            // after the public method has already returned.
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    commonCallBack.onFailure(errorCode, errorMsg);
                }
            });
        }
    }
}

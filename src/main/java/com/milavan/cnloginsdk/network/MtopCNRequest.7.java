package com.milavan.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNChangeBindAlipayData;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckMobileData;
import com.milavan.cnloginsdk.network.requestData.MtopCNMobileOtherOwner;
import com.milavan.cnloginsdk.network.requestData.MtopCNUpdateAccountStatusData;
import com.milavan.cnloginsdk.network.requestData.MtopCNUpdateMobileData;
import com.milavan.cnloginsdk.network.responseData.CnMobileCheck;
import com.milavan.cnloginsdk.network.responseData.CnMobileOtherOwner;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * 封装mtop请求。
 */

public class MtopCNRequest {

    public static void getMobileCheck(final CNCommonCallBack<CnMobileCheck> commonCallBack) {
        final String TAG = "getMobileCheck";
        final Context context = CNSessionManager.getInstance().getContext();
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

        MtopCNCheckMobileData check = new MtopCNCheckMobileData();
        check.setSessionId(mSid);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(check, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", TAG + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback successfully.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();

                    if (resultJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", TAG + " callback successfully,but responseJson is null.");
                        onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");//返回的reponseJson为空
                        return;
                    }

                    String dataStr = resultJson.optString("data");
                    if (TextUtils.isEmpty(dataStr)) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getMobileCheck callback successfully,but dataJson is null.");
                        onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");//返回的dataJson为空
                        return;
                    }

                    CnMobileCheck cnMobileCheck = JSONObject.parseObject(dataStr, CnMobileCheck.class);
                    if (cnMobileCheck == null) {
                        onFailureCallback(commonCallBack, 186013, "response content is null");
                    } else {
                        onSuccessCallback(commonCallBack, cnMobileCheck);
                    }

                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop " + TAG + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

    public static void updateAccountStatus(String status, final CNCommonCallBack<String> commonCallBack) {
        final String TAG = "updateAccountStatus";
        final Context context = CNSessionManager.getInstance().getContext();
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

        MtopCNUpdateAccountStatusData data = new MtopCNUpdateAccountStatusData();
        data.setSessionId(mSid);
        data.setStatus(status);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(data, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", TAG + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback successfully.");
                    response.getDataJsonObject();

                    //成功时不回传数据
                    onSuccessCallback(commonCallBack, null);

                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop " + TAG + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

    public static void changeBindAlipay(String authCode, final CNCommonCallBack<String> commonCallBack) {
        final String TAG = "changeBindAlipay";
        final Context context = CNSessionManager.getInstance().getContext();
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

        MtopCNChangeBindAlipayData data = new MtopCNChangeBindAlipayData();
        data.setSessionId(mSid);
        data.setAuthCode(authCode);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(data, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", TAG + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback successfully.");
                    response.getDataJsonObject();

                    //成功时不回传数据
                    onSuccessCallback(commonCallBack, null);

                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop " + TAG + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

    public static void updateMobile(String mobile, boolean mobileHasOtherOwner, final CNCommonCallBack<String> commonCallBack) {
        final String TAG = "updateMobile";
        final Context context = CNSessionManager.getInstance().getContext();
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

        MtopCNUpdateMobileData data = new MtopCNUpdateMobileData();
        data.setSessionId(mSid);
        data.setMobile(mobile);
        data.setGrab(mobileHasOtherOwner);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(data, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", TAG + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback successfully.");

                    //成功时不回传数据
                    onSuccessCallback(commonCallBack, null);

                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop " + TAG + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

    public static void checkMobileOtherOwner(String mobile, final CNCommonCallBack<CnMobileOtherOwner> commonCallBack) {
        final String TAG = "checkMobileOtherOwner";
        final Context context = CNSessionManager.getInstance().getContext();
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

        MtopCNMobileOtherOwner ownerData = new MtopCNMobileOtherOwner();
        ownerData.setSessionId(mSid);
        ownerData.setMobile(mobile);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(ownerData, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", TAG + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " callback successfully.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();

                    if (resultJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", TAG + " callback successfully,but responseJson is null.");
                        onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");//返回的reponseJson为空
                        return;
                    }

                    String dataStr = resultJson.optString("data");
                    if (TextUtils.isEmpty(dataStr)) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getMobileCheck callback successfully,but dataJson is null.");
                        onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");//返回的dataJson为空
                        return;
                    }

                    CnMobileOtherOwner ownerResult = JSONObject.parseObject(dataStr, CnMobileOtherOwner.class);
                    if (ownerResult == null) {
                        onFailureCallback(commonCallBack, 186013, "response content is null");
                    } else {
                        onSuccessCallback(commonCallBack, ownerResult);
                    }

                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop " + TAG + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", TAG + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

}

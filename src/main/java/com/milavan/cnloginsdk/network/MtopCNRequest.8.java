package com.milavan.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNChangeAuthAlipayData;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckSnsCodeData;
import com.milavan.cnloginsdk.network.requestData.MtopCNIVVerifyTokenData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSelectAccountData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSendSnsCodeData;
import com.milavan.cnloginsdk.network.responseData.CnAccountUpgradeStrategyDTO;
import com.milavan.cnloginsdk.network.responseData.CnAccountsInfo;
import com.milavan.cnloginsdk.network.responseData.CnAlipayAuthDTO;
import com.milavan.cnloginsdk.network.responseData.CnSnsCode;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import org.json.JSONException;

public class MtopCNRequest {

    //校验安全码
    public static void checkSnsCode(final String securityCode, final String checkCode,final CNCommonCallBack<String> commonCallBack){
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数sessionId为空");
            return;
        }


        MtopCNCheckSnsCodeData mtopRequest = new MtopCNCheckSnsCodeData();
        mtopRequest.setSessionId(sessionId);
        mtopRequest.setSecurityCode(securityCode);
        mtopRequest.setCheckCode(checkCode);

        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest","checkSnsCode callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest",response.toString());

                    if(response.isApiSuccess()){
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest","checkSnsCode callback successfully.");
                        onSuccessCallback(commonCallBack,null);
                    }else{
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest","mtop checkSnsCode called failed.");

                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                    }
                }else{
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest","checkSnsCode callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest","checkSnsCode requesting");
        builder.asyncRequest();
    }

    //发安全码
    public static void sendSnsCode(final String mobile, final CNCommonCallBack<CnSnsCode> commonCallBack){
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数sessionId为空");
            return;
        }


        MtopCNSendSnsCodeData mtopRequest = new MtopCNSendSnsCodeData();
        mtopRequest.setSessionId(sessionId);
        mtopRequest.setMobile(mobile);

        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest","sendSnsCode callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest",response.toString());
                    if(response.isApiSuccess()){
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest","sendSnsCode callback successfully.");

                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest","sendSnsCode callback successfully,but responseJson is null.");
                            onFailureCallback(commonCallBack, 186004,"mtop返回的reponseJson为空");
                            return;
                        }

                        String data = responseJson.optString("data");
                        if(TextUtils.isEmpty(data)){
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest","sendSnsCode callback successfully,but dataJson is null.");
                            onFailureCallback(commonCallBack, 186005,"mtop返回的dataJson为空");
                            return;
                        }


                        CnSnsCode result = JSONObject.parseObject(data, CnSnsCode.class);
                        if(result == null){
                            onFailureCallback(commonCallBack, 186013,"response content is null");
                            return;
                        }


                        onSuccessCallback(commonCallBack,result);
                        return;
                    }else{
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest","mtop sendSnsCode called failed.");

                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }
                    }
                }else{
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest","sendSnsCode callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest","sendSnsCode requesting");
        builder.asyncRequest();
    }

    //更换支付宝授权
    public static void changeAuthAlipay(final CNCommonCallBack<String> commonCallBack){
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数sessionId为空");
            return;
        }


        MtopCNChangeAuthAlipayData mtopRequest = new MtopCNChangeAuthAlipayData();
        mtopRequest.setSessionId(sessionId);


        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest","changeAuthAlipay callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest",response.toString());
                    if(response.isApiSuccess()){
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest","changeAuthAlipay callback successfully.");

                        onSuccessCallback(commonCallBack,null);
                    }else{
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest","mtop changeAuthAlipay called failed.");

                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                    }
                }else{
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest","changeAuthAlipay callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest","changeAuthAlipay requesting");
        builder.asyncRequest();
    }


    //选择一个账号
    public static void selectOneAccount(final String accountId, final CNCommonCallBack<CnAlipayAuthDTO> commonCallBack){
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数sessionId为空");
            return;
        }


        MtopCNSelectAccountData mtopRequest = new MtopCNSelectAccountData();
        mtopRequest.setSessionId(sessionId);
        mtopRequest.setAccountId(accountId);


        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest","selectOneAccount callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest",response.toString());
                    if(response.isApiSuccess()){
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest","selectOneAccount callback successfully.");


                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest","selectOneAccount callback successfully,but responseJson is null.");
                            onFailureCallback(commonCallBack, 186004,"mtop返回的reponseJson为空");
                            return;
                        }

                        String data = responseJson.optString("data");
                        if(TextUtils.isEmpty(data)){
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest","selectOneAccount callback successfully,but dataJson is null.");
                            onFailureCallback(commonCallBack, 186005,"mtop返回的dataJson为空");
                            return;
                        }

                        org.json.JSONObject dataJson = null;
                        try {
                            dataJson = new org.json.JSONObject(data);
                        } catch (JSONException e) {
                            onFailureCallback(commonCallBack, 186014,"mtop返回的dataJson转JSONObject异常");
                            return;
                        }

                       String accountString = dataJson.optString("accounts");
                       String alipayAccount = dataJson.optString("alipayAccount");
                       String status = dataJson.optString("status");

                       List<CnAccountsInfo> accountsInfoList = JSONObject.parseArray(accountString,CnAccountsInfo.class);

                       CnAlipayAuthDTO cnAlipayAuthDTO = new CnAlipayAuthDTO();
                       cnAlipayAuthDTO.setAlipayAccount(alipayAccount);
                       cnAlipayAuthDTO.setStatus(status);
                       cnAlipayAuthDTO.setAccountsInfo((ArrayList<CnAccountsInfo>) accountsInfoList);

                        CnAccountUpgradeStrategyDTO upgradeStrategyDTO = JSONObject.parseObject(data,CnAccountUpgradeStrategyDTO.class);
                        if(upgradeStrategyDTO == null){
                            onFailureCallback(commonCallBack, 186013,"response content is null");
                            return;
                        }

                        onSuccessCallback(commonCallBack,cnAlipayAuthDTO);
                    }else{
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest","mtop selectOneAccount called failed.");

                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                    }
                }else{
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest","selectOneAccount callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest","selectOneAccount requesting");
        builder.asyncRequest();
    }


    //获取ivToken
    public static void getIVerifyToken(final String accountId,final String actionType,final String callBack, final CNCommonCallBack<String> commonCallBack){
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest","请求参数sessionId为空");
            return;
        }


        MtopCNIVVerifyTokenData mtopRequest = new MtopCNIVVerifyTokenData();
        mtopRequest.setSessionId(sessionId);
        mtopRequest.setAccountId(accountId);
        mtopRequest.setActionType(actionType);
        mtopRequest.setCallBack(callBack);


        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest","getIVerifyToken callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d("CnLoginSDK.MtopCNRequest",response.toString());
                    if(response.isApiSuccess()){
                        TBSdkLog.i("CnLoginSDK.MtopCNRequest","getIVerifyToken callback successfully.");


                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest","getIVerifyToken callback successfully,but responseJson is null.");
                            onFailureCallback(commonCallBack, 186004,"mtop返回的reponseJson为空");
                            return;
                        }

                        String data = responseJson.optString("data");
                        if(TextUtils.isEmpty(data)){
                            TBSdkLog.e("CnLoginSDK.MtopCNRequest","getIVerifyToken callback successfully,but dataJson is null.");
                            onFailureCallback(commonCallBack, 186005,"mtop返回的dataJson为空");
                            return;
                        }


                        onSuccessCallback(commonCallBack,data);
                    }else{
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest","mtop getIVerifyToken called failed.");

                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }
                    }
                }else{
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest","getIVerifyToken callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i("CnLoginSDK.MtopCNRequest","getIVerifyToken requesting");
        builder.asyncRequest();
    }



}

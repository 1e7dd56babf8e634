package com.milavan.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNDomains;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.config.CnAccountBindTypeEnum;
import com.milavan.cnloginsdk.config.WhiteList;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNAccountUpgradestrategyData;
import com.milavan.cnloginsdk.network.requestData.MtopCNAlipayAuthCheckData;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckTaoBaoIsBindData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSwitchCompanyData;
import com.milavan.cnloginsdk.network.responseData.CnAccountBindInfoDTO;
import com.milavan.cnloginsdk.network.responseData.CnAccountUpgradeStrategyDTO;
import com.milavan.cnloginsdk.network.responseData.CnAccountsInfo;
import com.milavan.cnloginsdk.network.responseData.CnAlipayAuthDTO;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import org.json.JSONException;

public class MtopCNRequest {


    /**
     * 切换公司
     * @param context 运行上下文
     * @param sessionId 用户sessionId
     * @param employeeId 切换的公司Id
     * @param appKey CN后台对应的appkey
     * @param commonCallBack 回调函数
     */
    public static void internalSwitchCompany(Context context, String sessionId, Long employeeId, String appKey, final CNCommonCallBack<CnLoginInfo> commonCallBack){
        if (context == null){
            if (null != commonCallBack) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if (sessionId == null){
            if (null != commonCallBack) {
                commonCallBack.onFailure(186007, "请求参数sessionId为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数sessionId为空");
            return;
        }
        if (employeeId == null){
            if (null != commonCallBack) {
                commonCallBack.onFailure(186008, "请求参数employeeId为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数employeeId为空");
            return;
        }
        if (appKey == null){
            if (null != commonCallBack) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数appkey为空");
            return;
        }
        /* 组织异步请求参数 */
        MtopCNSwitchCompanyData mtopRequest = new MtopCNSwitchCompanyData();
        mtopRequest.setSessionId(sessionId);
        mtopRequest.setEmployeeId(employeeId);
        mtopRequest.setAppKey(appKey);
        /* 请求异步任务 */
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopRequest, null);
        //设置网络请求超时时间6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        if (CNSDKConfig.isWihite()) {
            if (WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopRequest.API_NAME)){
                String[] customDomain = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
                if(customDomain != null && customDomain.length == 3){
                    mtopBuilder.setCustomDomain(customDomain[0],customDomain[1],customDomain[2]);
                }
            }
        }
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {

            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany callback.");
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback, but event is null.");
                    if (commonCallBack != null){
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null){
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully,but responseJson is null.");
                        if (commonCallBack != null){
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                        return;
                    }
                    String dataJson = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJson)){
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "switchCompany callback successfully,but dataJson is null.");
                        if (commonCallBack != null){
                            commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                        }
                        return;
                    }
                    CnLoginInfo cnLoginInfo = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                    if (cnLoginInfo == null) {
                        if (null != commonCallBack) {
                            commonCallBack.onFailure(186013, "response content is null");
                        }
                        return;
                    }
                    if (commonCallBack != null){
                        commonCallBack.onSuccess(cnLoginInfo);
                    }
                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop switchCompany called failed.");
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop refresh called failed.");
                    org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    if (jsonObject == null){
                        if (commonCallBack != null){
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                        return;
                    }
                    int err = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMessage");
                    if (errorMsg != null && err != 0){
                        if (commonCallBack != null){
                            commonCallBack.onFailure(err, errorMsg);
                        }
                    } else {
                        if (commonCallBack != null){
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "switchCompany requesting");
        mtopBuilder.asyncRequest();
    }

    /**
     * 获取账户升级策略
     * @param context 运行上下文
     * @param sessionId 用户sessionId
     * @param commonCallBack 回调函数
     */
    public static void getAccountUpgradeStrategy(Context context, String sessionId, final CNCommonCallBack<CnAccountUpgradeStrategyDTO> commonCallBack) {
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if (sessionId == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数sessionId为空");
            return;
        }

        MtopCNAccountUpgradestrategyData mtopRequest = new MtopCNAccountUpgradestrategyData();
        mtopRequest.setSessionId(sessionId);
        /* 请求异步任务 */
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopRequest, null);

        //设置网络请求超时时间6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {


            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getAccountUpgradeStrategy callback.");
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getAccountUpgradeStrategy callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getAccountUpgradeStrategy callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getAccountUpgradeStrategy callback successfully,but responseJson is null.");
                        onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");

                        return;
                    }
                    String dataJson = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getAccountUpgradeStrategy callback successfully,but dataJson is null.");
                        onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");

                        return;
                    }
                    CnAccountUpgradeStrategyDTO cnAccountUpgradeStrategyDTO = JSONObject.parseObject(dataJson, CnAccountUpgradeStrategyDTO.class);
                    if (cnAccountUpgradeStrategyDTO == null) {
                        onFailureCallback(commonCallBack, 186013, "response content is null");

                    } else {
                        onSuccessCallback(commonCallBack, cnAccountUpgradeStrategyDTO);

                    }
                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getAccountUpgradeStrategy called failed.");
                    org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    if (jsonObject == null) {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());

                        return;
                    }
                    int err = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMessage");
                    if (errorMsg != null && err != 0) {
                        onFailureCallback(commonCallBack, err, errorMsg);

                    } else {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());

                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getAccountUpgradeStrategy requesting");
        mtopBuilder.asyncRequest();
    }


    public static void getCheckAlipayAuth(String authCode,final CNCommonCallBack<CnAlipayAuthDTO> commonCallBack) {
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }
        if (sessionId == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数sessionId为空");
            return;
        }

        MtopCNAlipayAuthCheckData mtopRequest = new MtopCNAlipayAuthCheckData();
        mtopRequest.setSessionId(sessionId);
        mtopRequest.setAuthCode(authCode);
        /* 请求异步任务 */
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopRequest, null);

        //设置网络请求超时时间6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {


            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCheckAlipayAuth callback.");
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCheckAlipayAuth callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");

                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d("CnLoginSDK.MtopCNRequest", mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCheckAlipayAuth callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCheckAlipayAuth callback successfully,but responseJson is null.");
                        onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");

                        return;
                    }
                    String dataJson = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e("CnLoginSDK.MtopCNRequest", "getCheckAlipayAuth callback successfully,but dataJson is null.");
                        onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");

                        return;
                    } else {
                        org.json.JSONObject object = null;
                        try {
                            object = new org.json.JSONObject(dataJson);
                        } catch (JSONException e) {
                            onFailureCallback(commonCallBack, 186014, "mtop返回的dataJson转JSONObject异常");

                            return;
                        }
                        //获取账户引导绑定状态
                        String accountsJson = object.optString("accounts");
                        String alipayAccount = object.optString("alipayAccount");//支付宝账号
                        String status = object.optString("status");
                        String employeeName = object.optString("employeeName");//姓名
                        String realName = object.optString("realName");//姓名
                        //解析数据为bean
                        List<CnAccountsInfo> list = JSONObject.parseArray(accountsJson, CnAccountsInfo.class);
                        //内部复装bean
                        CnAlipayAuthDTO cnAlipayAuthDTO = new CnAlipayAuthDTO();
                        cnAlipayAuthDTO.setAlipayAccount(alipayAccount);
                        cnAlipayAuthDTO.setStatus(status);
                        cnAlipayAuthDTO.setEmployeeName(employeeName);
                        cnAlipayAuthDTO.setRealName(realName);
                        cnAlipayAuthDTO.setAccountsInfo((ArrayList<CnAccountsInfo>) list);
                        //解析原来账户切换策略
                        CnAccountUpgradeStrategyDTO cnAccountUpgradeStrategyDTO = JSONObject.parseObject(dataJson, CnAccountUpgradeStrategyDTO.class);
                        if (cnAccountUpgradeStrategyDTO == null) {
                            onFailureCallback(commonCallBack, 186013, "response content is null");
                        } else {
                            onSuccessCallback(commonCallBack, cnAlipayAuthDTO);
                        }

                    }
                } else {
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest", "mtop getCheckAlipayAuth called failed.");
                    org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    if (jsonObject == null) {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());

                        return;
                    }
                    int err = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMessage");
                    if (errorMsg != null && err != 0) {
                        onFailureCallback(commonCallBack, err, errorMsg);

                    } else {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());

                    }
                }
            }
        });
        TBSdkLog.i("CnLoginSDK.MtopCNRequest", "getCheckAlipayAuth requesting");
        mtopBuilder.asyncRequest();
    }

    /**
     * 查询是否绑定淘系账号
     */
    public static void queryBindedTaobaoInfo(CnAccountBindTypeEnum bizType,
                                             final CNCommonCallBack<CnAccountBindInfoDTO> commonCallBack){
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e("CnLoginSDK.MtopCNRequest", "请求参数context为空");
            return;
        }

        CnAccountBindTypeEnum accountBindTypeEnum = bizType;
        if(bizType == null){
            //默认设置为个人
            accountBindTypeEnum =  CnAccountBindTypeEnum.PERSONAL_ACCOUNT;
        }
        MtopCNCheckTaoBaoIsBindData mtopRequest = new MtopCNCheckTaoBaoIsBindData();
        mtopRequest.setBindType(accountBindTypeEnum.getVal());
        mtopRequest.setVERSION("1.1");
        mtopRequest.setNEED_ECODE(true);
        Mtop mtop = CnmMtopHelper.instance(context);

        mtop.registerMultiAccountSession("milavan", sessionId, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, mtopRequest, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest","MTOP|queryBindedTaobaoInfo|onSuccess");
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                CnAccountBindInfoDTO responseObj = null;
                if (responseJson == null){
                    TBSdkLog.e("CnLoginSDK.MtopCNRequest","checkTaoBaoIsBind callback successfully,but responseJson is null.");
                    onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");
                    return;
                }
                String dataJson = responseJson.optString("data");
                if (!TextUtils.isEmpty(dataJson)){
                    responseObj = JSON.parseObject(dataJson,CnAccountBindInfoDTO.class);
                }
                if(responseObj == null ){
                    //当前数据为空的时候，后续针对默认值进行设置
                    responseObj = new CnAccountBindInfoDTO();
                }
                onSuccessCallback(commonCallBack, responseObj);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e("CnLoginSDK.MtopCNRequest","MTOP|queryBindedTaobaoInfo|onError");
                org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                if (jsonObject == null){
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                int err = jsonObject.optInt("errorCode");
                String errorMsg = jsonObject.optString("errorMessage");
                if (errorMsg != null && err != 0){
                    onFailureCallback(commonCallBack, err, errorMsg);
                } else {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.e("CnLoginSDK.MtopCNRequest","MTOP|queryBindedTaobaoInfo|requesting");
        mtopBusiness.startRequest();
    }

}

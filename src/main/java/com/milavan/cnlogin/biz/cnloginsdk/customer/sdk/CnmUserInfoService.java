/*
 * A static façade for account, user-info and privacy-agreement calls. Account info and the two
 * privacy operations are delegated to CnMemberServices. The basic and full user-info queries build
 * MTOP requests stamped with the current session id and send them through MtopRPCService, which
 * maps the shared response type onto the requested data class. Changing the mobile number only
 * opens a login scene page for the current site.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import android.content.Context;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info.MtopMilavanCbossCnaccountCenterInfoQueryResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info.MtopMilavanCnmemberBaseInfoQueryRequest2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info.MtopMilavanCnmemberBaseInfoQueryRequest3;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.MtopRPCService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CheckBindLatestPrivacyResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.biz.login.Login;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;

/**
 * 用户账号信息相关api
 */
public class CnmUserInfoService {
    /**
     * 获取Uis账号信息
     * @param callback
     */
    public static void queryAccountInfo(RpcCallback2<CnmAccountInfo> callback){
        CnMemberServices.getUserCenterService().getAccountInfo(callback);
    }

    /**
     * 获取菜鸟账号信息
     * @param callback
     */
    public static void queryUserInfo(RpcCallback2<CnUserInfo> callback){
        // Request2 and Request3 share the same response class. Only the target type differs,
        // CnUserInfo here and CnFullInfo below, so the data class argument decides what the
        // callback receives.
        MtopMilavanCnmemberBaseInfoQueryRequest2 request = new MtopMilavanCnmemberBaseInfoQueryRequest2();
        // The session id is read at call time, so the request carries whatever LoginSdkApi holds
        // at that moment.
        request.setSessionId(LoginSdkApi.getInstance().getSessionId());
        MtopRPCService.send(request, MtopMilavanCbossCnaccountCenterInfoQueryResponse.class,
            callback, CnUserInfo.class);
    }

    /**
     * 获取菜鸟账号详细(全量)信息
     * @param callback
     */
    public static void queryUserFullInfo(RpcCallback2<CnFullInfo> callback){
        MtopMilavanCnmemberBaseInfoQueryRequest3 request = new MtopMilavanCnmemberBaseInfoQueryRequest3();
        request.setSessionId(LoginSdkApi.getInstance().getSessionId());
        MtopRPCService.send(request, MtopMilavanCbossCnaccountCenterInfoQueryResponse.class,
                callback, CnFullInfo.class);
    }

    /**
     * 启动换绑手机页面
     * @param context
     */
    public static void modifyMobile(Context context) {
        // Opens the "changeMobile" scene for the configured site's siteId; nothing is reported
        // back to the caller.
        Login.navByScene(context, "changeMobile", DataProviderFactory.getDataProvider().getSite().siteId);
    }

    /**
     * 检查是否绑定过最新版本协议
     * @param callback
     */
    public static void checkBindLatestPrivacy(RpcCallback2<CheckBindLatestPrivacyResult> callback) {
        CnMemberServices.getPrivacyService().checkBindLatestPrivacy(callback);
    }

    /**
     * 调用时代表已同意最新的隐私协议，并进行绑定
     * @param callback
     */
    public static void createBindLatestPrivacy(RpcCallback2 callback) {
        // Takes a raw RpcCallback2, so the callback receives an untyped result.
        CnMemberServices.getPrivacyService().createBindLatestPrivacy(callback);
    }
}

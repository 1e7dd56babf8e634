/*
 * Ends a login in two stages: logoutMilavan invalidates the SDK session on the server, signs out
 * of the SNS layer, clears stored login info and broadcasts the logout, and logoutHavana then asks
 * Havana's Login to log out when requested. The public entry points differ only in whether the
 * second stage runs.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager;

import android.content.Context;

import com.milavan.cnlogin.base.service.sns.SNSServiceAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.init.broadcast.SendBroadcastHelper;
import com.milavan.cnlogin.biz.login.Login;
import com.milavan.cnlogin.biz.session.LoginInfoContainer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class LogoutManager {
    private static final String TAG = "LogoutManager";


    public static void logout(Context context) {
        logout(context, true);
    }

    public static void logoutWithNoLogoutHavana(Context context) {
        LogAdapter.i("cnm_login", "logoutWithNoLogoutHavana");
        logout(context, false);
    }

    /**
     * 退出登录
     *
     * @param logoutLogin 是否推出淘宝相关登录
     */
    private static void logout(Context context, boolean logoutLogin) {
        LogAdapter.i("cnm_login", "logout|" + logoutLogin);
        //退出cainiao
        logoutMilavan(context);

        //是否退出havana
        if (logoutLogin) {
            LogAdapter.i("cnm_login", "call logout havana");
            logoutHavana(context);
        }
    }

    /**
     * 菜鸟端退出登录
     */
    private static void logoutMilavan(Context context) {

        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        // Without a stored session nothing in this stage runs, not even the SNS logout or the
        // logout broadcast, though the Havana stage can still follow.
        if (sessionInfo == null) {
            LogAdapter.i(TAG, "logoutMilavan return because of null sessionInfo");
            return;
        }

        //通知菜鸟端销毁session
        CnMemberServices.getLoginService().invalidSession(sessionInfo.getSessionId(), null);

        SNSServiceAdapter.taobaologout(context);

        //清空当前存储的session
        LoginInfoContainer.clearLoginInfo();

        //通知外部退出
        SendBroadcastHelper.getInstance().senLogoutBroadcast();
    }

    /**
     * 淘宝端退出登录
     */
    public static void logoutHavana(Context context) {
        LogAdapter.i("cnm_login", "call logout havana|inner");
        Login.logout(context);
    }

}

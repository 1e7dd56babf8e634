/*
 * Posts login and account events as in-process broadcasts through one shared instance. Each method
 * builds an Intent whose action string is the name() of a CnmNotificationEnum constant, adds any
 * optional extras, and sends it through the LocalBroadcastManager for the application context from
 * DataProviderFactory. Only receivers registered with that manager for the exact same action
 * string get these events. The class keeps no state of its own besides the instance.
 */
package com.milavan.cnlogin.biz.init.broadcast;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;

public class SendBroadcastHelper {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no
     * synchronization.
     */
    private static SendBroadcastHelper sendBroadcastHelper = new SendBroadcastHelper();

    /**
     * Extra keys used only by sendLoginFailedBroadcast; receivers must read the failure details
     * under these same strings.
     */
    private static final String ERROR_CODE = "errorCode";
    private static final String ERROR_MESSAGE = "errorMessage";

    public static SendBroadcastHelper getInstance() {
        return sendBroadcastHelper;
    }

    /**
     * 发送登录成功广播
     */
    public void sendLoginSuccessBroadcast() {
        // The action is the constant's identifier text, for example "CNM_NOTIFY_LOGIN_SUCCESS", so
        // renaming the constant changes what listeners must match.
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS.name());
        // LocalBroadcastManager keeps delivery inside this process and queues it to the main
        // thread instead of running receivers inside this call.
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 自动登录成功
     */
    public void sendAutoLoginSuccessBroadcast() {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_AUTO_LOGIN_SUCCESS.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 切换员工成功广播
     */
    public void sendSwitchEmployeeBroadcast(Long employeeId) {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_SWITCH_EMPLOYEE_SUCCESS.name());
        // When no id is given the extra is left out, so receivers must handle the employeeId extra
        // being missing.
        if (null != employeeId) {
            intent.putExtra("employeeId", employeeId);
        }
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 发送登录失败通知
     */
    public void sendLoginFailedBroadcast(String errorCode, String errorMessage) {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_LOGIN_FAILED.name());
        // A null or empty code or message is omitted rather than stored, so a receiver sees a
        // missing extra in both cases.
        if (!TextUtils.isEmpty(errorCode)) {
            intent.putExtra(ERROR_CODE, errorCode);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            intent.putExtra(ERROR_MESSAGE, errorMessage);
        }
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 发送登录取消广播
     */
    public void sendLoginCancelBroadcast() {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_LOGIN_CANCEL.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 发送登出广播
     */
    public void senLogoutBroadcast() {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_LOGOUT.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 注销账号广播
     */
    public void sendAccountDeleteBroadcast() {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_ACCOUNT_DELETE.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 刷新cookie
     */
    public void sendRefreshCookieBroadcast() {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_REFRESH_COOKIE.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 打开登录页面
     */
    public void sendOpenLoginPageBroadcast() {
        // This only asks listeners to open the page; the helper itself starts no activity.
        Intent intent = new Intent(CnmNotificationEnum.CNM_OPEN_LOGIN_PAGE.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 换绑手机号
     */
    public void sendModifyMobileSuccessBroadcast() {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_MOBILE_MODIFY_SUCCESS.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 头像变更广播
     */
    public void sendUploadAvatarSuccessBroadcast() {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_AVATAR_MODIFY_SUCCESS.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 语言切换广播
     */
    public void sendChangeLanguageBroadcast() {
        Intent intent = new Intent(CnmNotificationEnum.CNM_NOTIFY_MODIFY_LANGUAGE.name());
        LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(intent);
    }

}

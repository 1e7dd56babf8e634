/*
 * Lists the notification kinds the login SDK emits and resolves one from a string name, matching
 * case-insensitively and returning null when nothing matches.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums;

import android.text.TextUtils;

/**
 *集团登录sdk消息类型
 */
public enum CnmNotificationEnum {
    /** 登录成功 */
    CNM_NOTIFY_LOGIN_SUCCESS,

    /** 主动拉登录成功 */
    CNM_NOTIFY_AUTO_LOGIN_SUCCESS,

    /** 切换员工成功 */
    CNM_NOTIFY_SWITCH_EMPLOYEE_SUCCESS,

    /** 登录失败 */
    CNM_NOTIFY_LOGIN_FAILED,

    /** 登录被取消 */
    CNM_NOTIFY_LOGIN_CANCEL,

    /** 退出登录成功 */
    CNM_NOTIFY_LOGOUT,

    /** 打开淘宝登录界面 */
    CNM_OPEN_LOGIN_PAGE,

    /** 刷新cookie成功 */
    CNM_NOTIFY_REFRESH_COOKIE,

    /** 注销账号成功 */
    CNM_NOTIFY_ACCOUNT_DELETE,

    /**修改手机号通知消息*/
    CNM_NOTIFY_MOBILE_MODIFY_SUCCESS,

    /**修改头像通知消息*/
    CNM_NOTIFY_AVATAR_MODIFY_SUCCESS,

    /** 切换了语言 */
    CNM_NOTIFY_MODIFY_LANGUAGE;

    /**
     * Linear scan over values(); null or empty input returns null before scanning,
     * "cnm_notify_logout" maps to CNM_NOTIFY_LOGOUT, and an unknown name also yields null rather
     * than throwing as valueOf would.
     */
    public static CnmNotificationEnum getByName(String name){
        if(TextUtils.isEmpty(name)){
            return null;
        }

        for(CnmNotificationEnum status : values()){
            if(equalsIgnoreCase(status.name(), name)){
                return status;
            }
        }

        return null;
    }

    /**
     * Null-tolerant comparison: two nulls are equal, and a null against any non-null string is
     * not.
     */
    public static boolean equalsIgnoreCase(String s1, String s2){
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }
}

/*
 * Holds the API names for SNS login and for changing a bound third-party account.
 */
package com.milavan.cnlogin.bind.constant;

public class BindApiConstants {
    //sns登录
    public static final String SNS_LOGIN = "mtop.milavan.cnlogin.sns.login";

    //社交账户绑定
    public static final String SNS_CHANGE_BIND_NEW = "mtop.milavan.cnmember.thirdBind.changeBindThirdPartId";
}

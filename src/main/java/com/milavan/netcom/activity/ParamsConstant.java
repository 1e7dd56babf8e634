/*
 * Intent extra keys shared between activities; PARAMETER_URL_FOR_PUSH carries a notification's url
 * from ThirdNotifyClickedActivity into SplashActivity.
 */
package com.milavan.netcom.activity;

/**
 * @desc 参数常量
 */
public class ParamsConstant {

    /**
     * url参数的key
     */
    public static final String PARAMETER_URL = "url";
    /**
     * url参数的key(用于推送)
     */
    public static final String PARAMETER_URL_FOR_PUSH = "url_for_push";

    public static final String PARAMETER_KILL_SELF = "killSelf";

    /**
     * 是否隐藏某个界面的顶部
     */
    public static final String PARAMETER_HIDDEN_TITLE_BAR = "useNativeTitleBar";
}

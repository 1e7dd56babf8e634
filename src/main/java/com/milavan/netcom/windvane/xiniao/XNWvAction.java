/*
 * Holds the action-name strings used on the WindVane bridge as public constants, so every caller
 * uses the same literal. There is no state and there are no methods. Callers match these values
 * exactly, so "openPage" and "openPageInner" are different actions.
 */
package com.milavan.netcom.windvane.xiniao;

/**
 * WindVane协议中支持的Action定义
 */
public class XNWvAction {
    /**
     * 跳转到新的页面
     */
    public static final String OPEN_PAGE = "openPage";

    /**
     * 获取GPS位置经纬度
     */
    public static final String ACTION_GET_LOCATION = "xnGetLocation";

    /**
     * 退出登录的ActionName
     */
    public static final String ACTION_LOGIN_OUT = "logout";
    /**
     * Native向JS传递消息
     */
    public static final String ACTION_NATIVE_POST_TO_JS = "nativePostMsgToJs";
    /**
     * 拨打电话
     */
    public static final String ACTION_DIAL_TELEPHONE = "xnDial";

    /**
     * 保存网络图片到本地
     */
    public static final String ACTION_SAVE_IMAGE = "xnImageSave";

    /**
     * 跳转到新的前端页面
     */
    public static final String OPEN_PAGE_INNER = "openPageInner";

    public static final String EXIT_PAGE = "exitPage";
    /**
     * 无动画 替换当前页面为新的页面
     */
    public static final String REPLACE_PAGE = "replacePage";
}

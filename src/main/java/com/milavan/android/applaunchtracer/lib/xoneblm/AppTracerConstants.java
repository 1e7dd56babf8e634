/*
 * String identifiers for the report chains, the nodes and the failure code used by
 * AppLaunchTraceReporter.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm;

/**
 * 常量
 */

public final class AppTracerConstants {
    /**
     * Chain for all app-level launch events; page events use the page-load chains below.
     */
    public static final String CHAIN_APP_LAUNCH = "CHAIN_APP_LAUNCH";


    /**
     * Opened in traceApp and closed by OnCreateFinishReporter.
     */
    public static final String NODE_APP_ON_CREATE = "NODE_APP_ON_CREATE";

    //冷启动
    public static final String NODE_APP_COLD_START = "NODE_APP_COLD_START";
    //热启动
    public static final String NODE_APP_HOT_START = "NODE_APP_HOT_START";
    //app 进入后台
    public static final String NODE_APP_BACKGROUND_START = "NODE_APP_BACKGROUND_START";

    //node(link 除最后一个 Activity) 进入启动中
    public static final String NODE_NODE_LAUNCHING = "NODE_NODE_LAUNCHING";
    //node(link 除最后一个 Activity) 进入前台可见
    public static final String NODE_NODE_VISIBLE = "NODE_NODE_VISIBLE";
    //node(link 最后一个 Activity) 可交互
    public static final String NODE_HOME_PAGE_INTERACTIVE = "NODE_HOME_PAGE_INTERACTIVE";
    /**
     * Reported from onLastNodeCanInteractSmoothly when the last activity of a link renders
     * smoothly.
     */
    public static final String NODE_HOME_PAGE_INTERACT_SMOOTHLY = "NODE_HOME_PAGE_INTERACT_SMOOTHLY";
    /**
     * Event code for timed-out reports. Other reports use the literal NODE_EVENT_SUCCESS_CODE.
     */
    public static final String EVENT_FAIL = "FAILED";


    // UI

    public static final String CHAIN_NATIVE_PAGE_LOAD = "CHAIN_PAGE_LOAD";
    /**
     * Used for activities implementing ViewTracer.IPageContainer. Other activities use the native
     * constant above, whose value is CHAIN_PAGE_LOAD.
     */
    public static final String CHAIN_HYBRID_PAGE_LOAD = "CHAIN_HYBRID_PAGE_LOAD";

    //===Activity 级

    public static final String NODE_NATIVE_PAGE_LAUNCHING = "NODE_NATIVE_PAGE_LAUNCHING";
    public static final String NODE_HYBRID_PAGE_LAUNCHING = "NODE_HYBRID_PAGE_LAUNCHING";


    //已添加布局视图
    public static final String NODE_NATIVE_PAGE_VISIBLE = "NODE_NATIVE_PAGE_VISIBLE";
    public static final String NODE_HYBRID_PAGE_VISIBLE = "NODE_HYBRID_PAGE_VISIBLE";


    public static final String NODE_NATIVE_PAGE_INTERACTIVE = "NODE_NATIVE_PAGE_INTERACTIVE";
    public static final String NODE_HYBRID_PAGE_INTERACTIVE = "NODE_HYBRID_PAGE_INTERACTIVE";

}

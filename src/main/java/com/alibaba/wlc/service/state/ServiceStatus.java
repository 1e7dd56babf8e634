/*
 * Reports the state of a service: app name and title, integer status and count, summary and detail
 * text, an enabled switch and a timestamp. It is followed by details of one risky app.
 */
package com.alibaba.wlc.service.state;

public class ServiceStatus {

    /**
     * 应用包名
     */
    public String packageName;

    /**
     * 应用名称
     */
    public String title;

    /**
     * 状态
     */
    public int status;

    /**
     * 计数
     */
    public int count;

    /**
     * 摘要
     */
    public String summary;

    /**
     * 详细信息
     */
    public String detail;

    /**
     * 开关状态
     */
    public boolean enabled;

    /**
     * 时间
     */
    public long timestamp;

    /**
     * 有风险应用的信息
     */
    public String appName;
    /**
     * pkgName through fileMd5 continue the risky-app details that begin with appName.
     */
    public String pkgName;
    public int virusType;
    public String virusName;
    public int virusLevel;
    public long firstInstallTime;
    public boolean isCtu;
    public String fileMd5;


}

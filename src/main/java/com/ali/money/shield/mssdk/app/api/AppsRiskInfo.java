/*
 * Plain data holder; AppUtil.virusInfo2RiskInfo fills every field from the AppVirusScanInfo field
 * of the same name.
 */
package com.ali.money.shield.mssdk.app.api;

/**
 * 一个有风险的应用，写入检测结果 JSON 的 ext.apps
 */
public class AppsRiskInfo {
    public String appName;
    public String pkgName;
    public String virusName;
    public int virusType;
    public int virusLevel;
    public String virusDesc;
    public boolean isCTU;
}

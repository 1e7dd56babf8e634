/*
 * Plain public fields with no logic or defaults; installtime is kept as a string, unlike the long
 * times in AppVirusScanInfo.
 */
package com.ali.money.shield.mssdk.app.bean;

/**
 * 一个待云端扫描的应用：AppCheckImpl.doScan 由 AppVirusScanInfo 填写，再转成 AppParameter
 */
public class AppInfo {
    public String apkmd5;
    public String pkgname;
    public String appname;
    public String certmd5;
    public long size;
    public String installtime;
    public String vername;
    public String extra;
}

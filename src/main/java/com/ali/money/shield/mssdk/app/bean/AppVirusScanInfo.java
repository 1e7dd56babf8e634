/*
 * Mutable record with public fields. AppUtil.getNeedCheckAppList fills package, file and signature
 * data from the PackageManager, and copies the verdict fields from the stored row when the APK is
 * unchanged.
 */
package com.ali.money.shield.mssdk.app.bean;

/**
 * 一个已安装应用及其扫描结果，对应 AppVirusDBHelper 表中的一行
 */
public class AppVirusScanInfo {
    public String appName;
    public String pkgName;
    public String sourceDir;
    public int verCode;
    public String verName;
    public long firstInstallTime;
    public long latestUpdateTime;
    public String fileMD5String;
    public String sigMD5String;
    public String fileSHA1String;
    public long fileSize;
    public int uid;
    public boolean isVirus;
    public boolean isCtu;
    public int virusType;
    public int virusLevel;
    public String virusName;
    public String genuinePkgName;
    public String virusDesc;
    public long checkTime;

    @Override
    public String toString() {
        // Covers only identity and verdict fields, leaving out paths, times, uid and every hash
        // except the file MD5.
        return "AppVirusScanInfo{pkgName=" + pkgName + ", appName=" + appName + ", verName=" + verName
                + ", md5=" + fileMD5String + ", isVirus=" + isVirus + ", virusType=" + virusType
                + ", virusLevel=" + virusLevel + ", virusName=" + virusName + ", isCtu=" + isCtu + "}";
    }
}

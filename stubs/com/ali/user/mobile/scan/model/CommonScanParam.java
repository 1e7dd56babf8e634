// Stand-in for the AliUser login SDK's QR login request: the scanned key, the app and site, and the session domains.
package com.ali.user.mobile.scan.model;

public class CommonScanParam {
    public String key;
    public String appName;
    public String currentSite;
    public String onlineDomain;
    public String preDomain;
    public String dailyDomain;
    public boolean youkuNotNeedUpgrade;
}

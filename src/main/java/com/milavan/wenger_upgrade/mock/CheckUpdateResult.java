/*
 * Holds the reply to the version check: whether an upgrade is needed, plus the package details.
 * RequestPackageStep reads only the package info from it and sets its own upgrade flag.
 */
package com.milavan.wenger_upgrade.mock;

import com.milavan.wenger_upgrade.upgrader.model.AppPackageInfo;

public class CheckUpdateResult {
    private boolean needUpgrade;
    private AppPackageInfo iotAppPackageInfo;



    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public AppPackageInfo getIotAppPackageInfo() {
        return iotAppPackageInfo;
    }

    public void setIotAppPackageInfo(AppPackageInfo iotAppPackageInfo) {
        this.iotAppPackageInfo = iotAppPackageInfo;
    }
}

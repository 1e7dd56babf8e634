/*
 * Pairs an upgrade-needed flag, false by default, with an AppPackageInfo that may be null.
 */
package com.milavan.wenger_upgrade.upgrader.model;

public class PackageVersionDTO{

    public boolean needUpgrade;
    public AppPackageInfo iotAppPackageInfo;
}

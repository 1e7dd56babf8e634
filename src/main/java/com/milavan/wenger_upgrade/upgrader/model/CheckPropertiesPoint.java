/*
 * Groups package and version identity, expected and supplier MD5, OS and supplier names, the
 * chosen UpdateStrategy, and per-plan flags for reboot, rollback, restrictions and plan id.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import com.milavan.wenger_upgrade.upgrader.strategy.UpdateStrategy;

public class CheckPropertiesPoint {
    public String packageName;
    public String md5;
    public String supplierMd5;
    public String key;
    public UpdateStrategy updateStrategy;

    public String appVersion;
    public String osVersion;
    public String appId;
    public String appType;

    public String deviceSupplier;
    public String romSupplier;

    public String supplier;       //给哪个供应商升级
    public boolean needReboot;   //是否需要reboot
    public boolean isRollback;    //是否需要回滚
    public String restrictiveCondition; //限制条件
    public long planId;//升级任务单id

}

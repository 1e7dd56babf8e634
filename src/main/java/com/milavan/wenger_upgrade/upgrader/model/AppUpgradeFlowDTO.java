/*
 * Describes one upgrade flow: the device and app, current and target versions, package id, reboot
 * and restriction settings, strategy, plan id, and the package info for downloading.
 */
package com.milavan.wenger_upgrade.upgrader.model;

/**
 * 升级信息
 */
public class AppUpgradeFlowDTO {

   /**
    * 设备id
    */
   public String deviceId;

   public int type;

   /**
    * Appid
    */
   public String appId;

   /**
    * app版本包id，版本号的id
    */
   public int appPackageId;

   /**
    * 当前版本号
    */
   public String currentVersion;

   /**
    * 需要升级的版本号
    */
   public String targetVersion;

   /**
    * 是否重启
    */
   public boolean needReboot;

   /**
    * APP类型：0软件,1驱动，2固件，3ROM
    */
   public int appType;

   /**
    * 条件限制
    */
   public String restrictiveCondition;

   /**
    * Kept as a free-form string; nothing here checks its format.
    */
   public String strategy;

   /**
    * 升级任务单id
    */
   public long planId;

   /**
    * app包版本等信息
    */
   public AppPackageInfo iotAppPackageInfo;

}

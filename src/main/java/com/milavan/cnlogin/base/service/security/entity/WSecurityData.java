/*
 * Carries device, network, location and app-store details as public string fields, with
 * coordinates kept as text rather than numbers. Being Serializable and annotated @Keep, the class
 * and its members keep their names through code shrinking.
 */
package com.milavan.cnlogin.base.service.security.entity;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class WSecurityData implements Serializable {
    public String appStore;
    /*
     * 系统版本
     */
    public String osVersion;

    /*
     * 系统名称
     */
    public String osName;

    /*
     * SSID
     */
    public String ssid;

    /*
     * BSSID
     */
    public String bssid;

    /*
     * longitude
     */
    public String longitude;

    /*
     * latitude 纬度
     */
    public String latitude;

    /*
     * 设备名称
     */
    public String deviceName;

    /*
     * imei号
     */
    public String imei;

    /*
     * devie mac
     */
    public String mac;

    /*
     * 设备型号
     */
    public String deviceModel;

    /*
     * 设备品牌
     */
    public String deviceBrand;

    public String userPort;

    /*
     * 屏幕尺寸
     */
    public String screenSize;

    /*
     * umid
     */
    public String umidToken;

    /*
     * wua信息
     */
    public String wua;

    /*
     * apd ID
     */
    public String apdId;
    
    public String t;
}

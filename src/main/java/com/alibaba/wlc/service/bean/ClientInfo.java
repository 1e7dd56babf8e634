/*
 * Holds a flat set of public string fields that describe the calling client: app key, OS, device
 * and network identifiers, carrier, SDK and host app details, and user identity.
 */
package com.alibaba.wlc.service.bean;

/**
 * Has no constructor logic or checks, so every field starts as null until a caller sets it
 * directly.
 */
public class ClientInfo {

    public String appKey;

    /**
     * 操作系统
     */
    public String os;

    /**
     * 操作系统版本
     */
    public String osVersion;

    /**
     * 国家码
     */
    public String areaCode;

    /**
     * brand
     */
    public String brand;

    /**
     * model
     */
    public String model;

    /**
     * imei
     */
    public String imei;

    /**
     * imsi
     */
    public String imsi;

    /**
     * wifi bssid
     */
    public String bssid;

    /**
     * wifi ssid
     */
    public String ssid;

    /**
     * 网络类型
     */
    public String network;

    /**
     * 运营商
     */
    public String carrier;

    /**
     * SDK版本号
     */
    public String sdkVersion;

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户昵称
     */
    public String userNick;

    /**
     * 客户端IP
     */
    public String ip;

    /**
     * 宿主应用版本
     */
    public String hostVersion;
    
    /**
     * 宿主应用名称
     */
    public String hostAppName;

    /**
     * utdid设备id
     */
    public String utdid;


    public String umid;

    /**
     * idfa
     */
    public String idfa;
    
    /**
     * 宿主应用包名
     */
    public String hostPackage;
}

/*
 * Base description of a station as sent to the client: id, name, distance to the user, addresses,
 * opening hours, coordinates, Alipay account data, a mobile number and capability flags such as
 * Alipay support and school station. MBStationDTO extends it with detail fields. All numeric and
 * flag fields are primitives, so unset values read as 0, 0.0 or false rather than null. The string
 * fields stay null until set.
 */
package com.milavan.commonlibrary.net.dto;

import java.io.Serializable;

public class MBStationBasicDTO implements Serializable {

    /**
     * A fixed serial version, which keeps serialized instances of this class readable after
     * compatible changes.
     */
    private static final long serialVersionUID = -3929354933126951296L;

    private long stationId;//驿站的编号

    private String stationName;//驿站的名字

    /**
     * A primitive double, so a station whose distance was never set reads 0.0, the same as a
     * station at the user's location.
     */
    private double distance;//该驿站到用户的距离

    private String stationAddress;//驿站的地址

    private String detailAddress ;//详细地址

    private String officeTime;//营业时间

    /**
     * Longitude and latitude default to 0.0, so a station without coordinates appears to sit at
     * point (0, 0) instead of being marked as missing.
     */
    private double longitude;//经度
    private double latitude;//纬度

    //支付宝账号相关的信息
    private String corporationAlipayId;
    /**
     * The Alipay nickname, the mobile number and the flags below are not validated; the boolean
     * flags read false until set.
     */
    private String corporationAlipayNick;
    private String mobile;
    private boolean supportAlipay;
    private boolean kuaidiNoHand;
    private boolean standardPrice;

    /**
     * Explicitly false, the same as the primitive default, so only setSchoolStation(true) marks a
     * school station.
     */
    private boolean schoolStation = false; // 学校驿站

    public long getStationId() {
        return stationId;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getOfficeTime() {
        return officeTime;
    }

    public void setOfficeTime(String officeTime) {
        this.officeTime = officeTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCorporationAlipayId() {
        return corporationAlipayId;
    }

    public void setCorporationAlipayId(String corporationAlipayId) {
        this.corporationAlipayId = corporationAlipayId;
    }

    public String getCorporationAlipayNick() {
        return corporationAlipayNick;
    }

    public void setCorporationAlipayNick(String corporationAlipayNick) {
        this.corporationAlipayNick = corporationAlipayNick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isSupportAlipay() {
        return supportAlipay;
    }

    public void setSupportAlipay(boolean supportAlipay) {
        this.supportAlipay = supportAlipay;
    }

    public boolean isKuaidiNoHand() {
        return kuaidiNoHand;
    }

    public void setKuaidiNoHand(boolean kuaidiNoHand) {
        this.kuaidiNoHand = kuaidiNoHand;
    }

    public boolean isStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(boolean standardPrice) {
        this.standardPrice = standardPrice;
    }

    public boolean isSchoolStation() {
        return schoolStation;
    }

    public void setSchoolStation(boolean schoolStation) {
        this.schoolStation = schoolStation;
    }
}

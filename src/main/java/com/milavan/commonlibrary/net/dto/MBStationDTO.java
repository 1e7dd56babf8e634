/*
 * Full station detail built on MBStationBasicDTO: contact phone, arrived parcel count, activity
 * and notice texts, pickup and area data, service entries, a picture URL, send ability, a pricing
 * flag, and three flags named isSelect, isUsed and isLastSelect. The one derived method,
 * isSendMailSupport, turns the integer send ability into a yes/no answer. All other methods are
 * plain getters and setters with no checks.
 */
package com.milavan.commonlibrary.net.dto;

import java.io.Serializable;
import java.util.List;

public class MBStationDTO extends MBStationBasicDTO implements Serializable {

    private String telephone;//联系方式　驿站电话

    /**
     * A primitive int, so an unknown count reads as 0.
     */
    private int arrivedOrderCount;//快递到达的数量

    private String stationActivityName;//驿站活动

    private String pickupServiceDesc;

    private String areaCode;

    /**
     * All three flags start false. Each getter (isSelect, isUsed, isLastSelect) and its setter
     * (setIsSelect, setIsUsed, setIsLastSelect) name different bean properties, for example select
     * versus isSelect. Tools that pair accessors by name therefore do not treat them as one
     * property.
     */
    private boolean isSelect = false;
    private boolean isUsed = false;

    private boolean isLastSelect = false;

    // 是否支持实时地图取件
    private boolean canScanPick;

    public boolean isCanScanPick() {
        return canScanPick;
    }

    public void setCanScanPick(boolean canScanPick) {
        this.canScanPick = canScanPick;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPickupServiceDesc() {
        return pickupServiceDesc;
    }

    public void setPickupServiceDesc(String pickupServiceDesc) {
        this.pickupServiceDesc = pickupServiceDesc;
    }

    public String getStationActivityName() {
        return stationActivityName;
    }

    public void setStationActivityName(String stationActivityName) {
        this.stationActivityName = stationActivityName;
    }

    public int getArrivedOrderCount() {
        return arrivedOrderCount;
    }

    public void setArrivedOrderCount(int arrivedOrderCount) {
        this.arrivedOrderCount = arrivedOrderCount;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    private String deliveryAddress;//快递送达的地址

    private boolean collectService;//是否支持叫我去取件服务

    private String stationActivityDesc;

    private String stationNotice;//驿站公告

    /**
     * Null until set. The getter returns the stored list itself, so any change a caller makes to
     * it shows up in this object.
     */
    private List<MBStationServiceDTO> stationServiceInfos;//驿站服务信息

    private String picUrl;//驿站图片

    // 驿站寄件能力，大于0表示支持寄件
    private int sendMailAbility;

    /**
     * Derived from sendMailAbility alone: any value above 0 means sending is supported. So 0 (the
     * default) or a negative value gives false, and 3 gives true. There is no matching setter; set
     * sendMailAbility instead.
     */
    public boolean isSendMailSupport() {
        if (sendMailAbility > 0) {
            // 支持
            return true;
        } else {
            // 不支持
            return false;
        }
    }

    public void setSendMailAbility(int sendMailAbility) {
        this.sendMailAbility = sendMailAbility;
    }

    public int getSendMailAbility() {
        return sendMailAbility;
    }

    /**
     * A primitive flag, false until set. It sits alongside the inherited standardPrice flag, and
     * neither one is tied to the other.
     */
    private boolean platformPrice;//菜鸟标准价格

    public boolean isPlatformPrice() {
        return platformPrice;
    }

    public void setPlatformPrice(boolean platformPrice) {
        this.platformPrice = platformPrice;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public boolean isCollectService() {
        return collectService;
    }

    public void setCollectService(boolean collectService) {
        this.collectService = collectService;
    }

    public String getStationActivityDesc() {
        return stationActivityDesc;
    }

    public void setStationActivityDesc(String stationActivityDesc) {
        this.stationActivityDesc = stationActivityDesc;
    }

    public String getStationNotice() {
        return stationNotice;
    }

    public void setStationNotice(String stationNotice) {
        this.stationNotice = stationNotice;
    }

    public List<MBStationServiceDTO> getStationServiceInfos() {
        return stationServiceInfos;
    }

    public void setStationServiceInfos(List<MBStationServiceDTO> stationServiceInfos) {
        this.stationServiceInfos = stationServiceInfos;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isLastSelect() {
        return isLastSelect;
    }

    public void setIsLastSelect(boolean isLastSelect) {
        this.isLastSelect = isLastSelect;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}

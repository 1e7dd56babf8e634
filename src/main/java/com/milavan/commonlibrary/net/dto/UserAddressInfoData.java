/*
 * An address record for a sender or receiver, exchanged through the MTOP data object interface and
 * Serializable. Most data sits in public fields. The getters for name, mobile phone, address and
 * area id turn null or empty into an empty string, and canEquals compares two records on those
 * four normalized values.
 */
package com.milavan.commonlibrary.net.dto;

import android.text.TextUtils;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 说明：收件人/寄件人地址信息 Data Object
 */
public class UserAddressInfoData implements IMTOPDataObject, Serializable {

    /**
     * 地址套件ID
     */
    public String addressId;
    /**
     * 收货人姓名
     */
    public String name;
    /**
     * 手机号
     */
    public String mobilePhone;
    /**
     * 固定电话
     */
    public String telePhone;
    /**
     * 邮政编码
     */
    public String zipCode;
    /**
     * 地址(一般不包括省、市、区/县)  
     */
    public String address;

    /**
     * 地址编码
     */
    public String areaId;

    /**
     * 地址的汉字表示
     */
    public String areaString;

    /**
     * 是否默认地址
     */
    public boolean isDefault;
    /**
     * 地址类型
     */
    public String addressType;

    /**
     * 创建时间
     */
    public String gmtCreated;

    /**
     * 修改时间
     */
    public String gmtModified;

    /**
     * 是否通过淘宝物流订单信息生成的收货地址
     */
    public boolean isTBPackage;

    /**
     * 内部字段id
     */
    public Long id;

    /**
     * The province, city and area names start as empty strings rather than null. The street, POI
     * and coordinate fields below start null.
     */
    public String provName = "";
    public String cityName = "";
    public String areaName = "";

    public String streetId;
    public String streetName;

    public String poiName;
    public String poiAddress;

    /**
     * A boxed Double, so null marks missing coordinates, unlike the 0.0 defaults in
     * MBStationBasicDTO.
     */
    public Double longitude;
    public Double latitude;

    /** 对null值做处理*/
    public String getName() {
        // TextUtils.isEmpty is true for null and for zero length, so this getter never returns
        // null. Reading the public field directly can still give null.
        if(TextUtils.isEmpty(name)){
            return "";
        }
        return name;
    }
    /** 对null值做处理*/
    public String getMobilePhone() {
        if(TextUtils.isEmpty(mobilePhone)){
            return "";
        }
        return mobilePhone;
    }
    /** 对null值做处理*/
    public String getAddress() {
        if(TextUtils.isEmpty(address)){
            return "";
        }
        return address;
    }
    /** 对null值做处理*/
    public String getAreaId() {
        if(TextUtils.isEmpty(areaId)){
            return "";
        }
        return areaId;
    }

    /**
     * Matches two addresses on name, address, area id and mobile phone through the normalizing
     * getters, so null and empty count as equal; for example, a null name here and an empty name
     * in other both compare as "". Fields such as addressId, telePhone and the coordinates are
     * ignored, and Object.equals and hashCode are left unchanged.
     */
    public boolean canEquals(UserAddressInfoData other) {
        if (other == null) {
            return false;
        }
        return other.getName().equals(this.getName()) &&
                other.getAddress().equals(this.getAddress()) &&
                other.getAreaId().equals(this.getAreaId()) &&
                other.getMobilePhone().equals(this.getMobilePhone());
    }

    /**
     * 本地保存的时间
     */
    public String localSaveTime;

    /**
     * 数据来源
     */
    public int source;

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}

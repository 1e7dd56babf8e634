/*
 * Tag data for a station: its service entries and flags for Alipay support, kuaidiNoHand and
 * standard price.
 */
package com.milavan.commonlibrary.net.dto;

import java.io.Serializable;
import java.util.List;

public class StationTagDTO implements Serializable {

    private List<MBStationServiceDTO> stationServiceInfos;
    /**
     * supportAlipay and kuaidiNoHand are boxed Booleans and may be null when not set. The
     * primitive standardPrice below always reads false by default.
     */
    private Boolean supportAlipay;
    private Boolean kuaidiNoHand;

    private boolean standardPrice;

    public List<MBStationServiceDTO> getStationServiceInfos() {
        return stationServiceInfos;
    }

    public void setStationServiceInfos(List<MBStationServiceDTO> stationServiceInfos) {
        this.stationServiceInfos = stationServiceInfos;
    }

    /**
     * May return null, and using the result directly in an if condition unboxes it and throws
     * NullPointerException.
     */
    public Boolean getSupportAlipay() {
        return supportAlipay;
    }

    public void setSupportAlipay(Boolean supportAlipay) {
        this.supportAlipay = supportAlipay;
    }

    public Boolean getKuaidiNoHand() {
        return kuaidiNoHand;
    }

    public void setKuaidiNoHand(Boolean kuaidiNoHand) {
        this.kuaidiNoHand = kuaidiNoHand;
    }

    public boolean isStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(boolean standardPrice) {
        this.standardPrice = standardPrice;
    }
}

/*
 * A Serializable reply to order creation, holding the new order code and a flag for whether a
 * coupon popup is wanted. The code is null and the flag false until they are set.
 */
package com.milavan.commonlibrary.net.dto;

import java.io.Serializable;

public class CreateOrderDTO implements Serializable {

    private String stationOrderCode;//订单编号

    private boolean couponPopup;//是否弹出优惠券


    public String getStationOrderCode() {
        return stationOrderCode;
    }

    public void setStationOrderCode(String stationOrderCode) {
        this.stationOrderCode = stationOrderCode;
    }

    public boolean isCouponPopup() {
        return couponPopup;
    }

    public void setCouponPopup(boolean couponPopup) {
        this.couponPopup = couponPopup;
    }
}

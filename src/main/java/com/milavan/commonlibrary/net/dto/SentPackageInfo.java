/*
 * A plain serializable bean with a getter and setter for each field and no checks, so it can
 * travel in a Bundle or Intent as a Serializable. Its fields match those of the create-order
 * request, except that it has no orderFrom.
 */
package com.milavan.commonlibrary.net.dto;

import java.io.Serializable;

/**
 * What the send form submits as one station send order.
 */
public class SentPackageInfo implements Serializable {

    /**
     * A long, so it reads 0 when never set; the string fields stay null until they are set.
     */
    private long stationId;

    /**
     * A single name, where SentPackageDTO carries several choices in contentList.
     */
    private String goodsName;

    private String senderName;

    private String senderMobile;

    private String receiverName;

    private String receiverMobile;

    private String receiverAddress;

    /**
     * The same type as the create-order request's receiverAreaId, so it copies across without
     * conversion.
     */
    private String receiverAreaId;

    private String orderSource;

    public long getStationId() {
        return stationId;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverAreaId() {
        return receiverAreaId;
    }

    public void setReceiverAreaId(String receiverAreaId) {
        this.receiverAreaId = receiverAreaId;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }
}

/*
 * A mutable record for one item in a user's list of sent parcels: station and order identifiers,
 * an integer status with its display text, waybill, send and pay codes, flags for the cancel
 * button and detail display, two timeout flags, receiver details and dates for the pickup,
 * dispatch and collection steps. It has no logic, and each instance field has a plain getter and
 * setter. Nothing checks the values. Object fields stay null and primitive booleans stay false
 * until a setter fills them.
 */
package com.milavan.commonlibrary.net.domain;

import java.util.Date;

/**
 * 用户寄件相关信息
 */
public class SendRecordListDTO {


    private static final long serialVersionUID = -7926713551557529877L;

    //驿站编号
    private Long stationId;

    //订单唯一编号
    private String stationOrderCode;

    // 发货状态
    private Integer orderStatus;

    // 发货状态描述
    private String orderStatusDesc;

    /**
     * gmtCreate and gmtModified are java.util.Date values that stay null until set. Their getters
     * return the stored object itself, so changing a returned Date also changes this record.
     */
    private Date gmtCreate;

    private Date gmtModified;

    // 运单号
    private String mailNo;

    // 寄件码
    private String sendCode;

    // 取消按钮
    private boolean canCancel;

    // 是否显示全部
    private boolean showDetail;

    // 提示文
    private String promptDesc;

    // 支付码
    private String payCode;

    // 支付状态
    private String payStatus;

    // 支付宝号
    private String alipayAccount;

    // 是否接单超时
    private boolean isAcceptOrderTimeout;

    // 是否取件超时
    private boolean isTakeOrderTimeout;

    // 投诉相关文案
    private String showComplainText;

    // 取件方式
    private String pickupService;

    // 取件方式说明
    private String pickupServiceDesc;

    // 收件人地址
    private String receiverAddress;

    // 收件人地区编码
    private String receiverAreaCode;

    // 收件人姓名
    private String receiverName;

    // 取件时间
    private Date stationGetGoodsTime;

    // 派件时间
    private Date onlineSendToCpTime;

    // 揽件时间
    private Date cpGetGoodsTime;

    /**
     * A boxed Long, like stationId and refundId, so null means no value was set. Auto-unboxing it
     * into a long throws NullPointerException.
     */
    private Long tradeId;

    // 退款编号
    private Long refundId;

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    public String getStationOrderCode() {
        return stationOrderCode;
    }

    public void setStationOrderCode(String stationOrderCode) {
        this.stationOrderCode = stationOrderCode;
    }

    /**
     * Returns the boxed status code, which is null when unset. Compare it with equals, or check
     * for null before unboxing it into an int or using it in a switch.
     */
    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public String getSendCode() {
        return sendCode;
    }

    public void setSendCode(String sendCode) {
        this.sendCode = sendCode;
    }

    /**
     * A primitive flag, so an absent value reads as false and the cancel option stays off by
     * default.
     */
    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public String getPromptDesc() {
        return promptDesc;
    }

    public void setPromptDesc(String promptDesc) {
        this.promptDesc = promptDesc;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    /**
     * The field is named isAcceptOrderTimeout, but the accessor pair
     * isAcceptOrderTimeout/setAcceptOrderTimeout forms the bean property acceptOrderTimeout. Code
     * that maps by field name and code that maps by accessor therefore see different names. The
     * same holds for isTakeOrderTimeout below.
     */
    public boolean isAcceptOrderTimeout() {
        return isAcceptOrderTimeout;
    }

    public void setAcceptOrderTimeout(boolean isAcceptOrderTimeout) {
        this.isAcceptOrderTimeout = isAcceptOrderTimeout;
    }

    public boolean isTakeOrderTimeout() {
        return isTakeOrderTimeout;
    }

    public void setTakeOrderTimeout(boolean isTakeOrderTimeout) {
        this.isTakeOrderTimeout = isTakeOrderTimeout;
    }


    public String getShowComplainText() {
        return showComplainText;
    }

    public void setShowComplainText(String showComplainText) {
        this.showComplainText = showComplainText;
    }

    public String getPickupService() {
        return pickupService;
    }

    public void setPickupService(String pickupService) {
        this.pickupService = pickupService;
    }

    public String getPickupServiceDesc() {
        return pickupServiceDesc;
    }

    public void setPickupServiceDesc(String pickupServiceDesc) {
        this.pickupServiceDesc = pickupServiceDesc;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverAreaCode() {
        return receiverAreaCode;
    }

    public void setReceiverAreaCode(String receiverAreaCode) {
        this.receiverAreaCode = receiverAreaCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * The three stage dates (pickup here, dispatch and collection below) are independent and
     * unchecked. Any of them may be null, and nothing enforces their order in time.
     */
    public Date getStationGetGoodsTime() {
        return stationGetGoodsTime;
    }

    public void setStationGetGoodsTime(Date stationGetGoodsTime) {
        this.stationGetGoodsTime = stationGetGoodsTime;
    }

    public Date getOnlineSendToCpTime() {
        return onlineSendToCpTime;
    }

    public void setOnlineSendToCpTime(Date onlineSendToCpTime) {
        this.onlineSendToCpTime = onlineSendToCpTime;
    }

    public Date getCpGetGoodsTime() {
        return cpGetGoodsTime;
    }

    public void setCpGetGoodsTime(Date cpGetGoodsTime) {
        this.cpGetGoodsTime = cpGetGoodsTime;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * Null until setRefundId is given a value, so read it with a null check before unboxing.
     */
    public Long getRefundId() {
        return refundId;
    }

    public void setRefundId(Long refundId) {
        this.refundId = refundId;
    }
}

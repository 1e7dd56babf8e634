/*
 * Classifies send-order records in two ways. Most predicates compare the DTO's status description
 * with fixed labels, ignoring case. `getReservationOrderStatus` maps status code strings onto
 * `RESERVATION_ORDER_STATUS`. Each method works alone from the DTO getters and shares no state.
 */
package com.milavan.commonlibrary.utils;

import com.milavan.commonlibrary.net.domain.SendRecordListDTO;

/**
 * 寄件订单数据列表数据详细页面 信息处理
 */
public class SenderOrderInfoUtil {

    private static final String Status_WaitSend = "待寄出";
    private static final String Status_Sended = "已寄出";
    private static final String Status_Rejected = "已拒签";
    private static final String Status_Canceled = "已取消";
    private static final String Status_Signed = "已签收";

    /**
     * The label comments on the constants give each value's meaning. Codes
     * `getReservationOrderStatus` does not recognise also become `orderd`.
     */
    public enum RESERVATION_ORDER_STATUS {
        orderd,//下单
        accept_order,//接单
        refuse_order,//退回
        transporting,//运送中
        sengding,//派送中
        signed,//已签收
        canceled
    }

    public static boolean isStatusSended(SendRecordListDTO data) {
        // Concatenating with "" turns the code of any type into text, and null becomes "null". The
        // result is true only for code text "22" with a description other than the signed label.
        if ("22".equalsIgnoreCase("" + data.getOrderStatus())
                && !Status_Signed
                .equalsIgnoreCase(data.getOrderStatusDesc())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStatusWaitSend(SendRecordListDTO data) {
        if (Status_WaitSend.equalsIgnoreCase(data.getOrderStatusDesc())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStatusCanceled(SendRecordListDTO data) {
        // Only this predicate and the two station ones trim the description. The others compare it
        // as is, so surrounding spaces make them false.
        if (Status_Canceled.equalsIgnoreCase(data.getOrderStatusDesc().trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStatusCanceledByStation(SendRecordListDTO data) {
        if ("驿站已取消".equalsIgnoreCase(data.getOrderStatusDesc().trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStatusRejectByStation(SendRecordListDTO data) {
        if ("驿站已退回".equalsIgnoreCase(data.getOrderStatusDesc().trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStatusSigned(SendRecordListDTO data) {
        if (Status_Signed.equalsIgnoreCase(data.getOrderStatusDesc())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStatusRejected(SendRecordListDTO data) {
        if (Status_Rejected.equalsIgnoreCase(data.getOrderStatusDesc())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 寄件订单状态处理
     */
    public static RESERVATION_ORDER_STATUS getReservationOrderStatus(String orderStatus){
        // `orderd` is preset, so "0", "10", "11", null and any unlisted code all return it.
        // Comparing from the literal side keeps null input from throwing.
        RESERVATION_ORDER_STATUS status = RESERVATION_ORDER_STATUS.orderd;
        if("0".equals(orderStatus) || "10".equals(orderStatus) || "11".equals(orderStatus)){//已下单
            status =  RESERVATION_ORDER_STATUS.orderd;
        }else if("20".equals(orderStatus)){//驿站已接单
            status = RESERVATION_ORDER_STATUS.accept_order;
        }else if("-20".equals(orderStatus)){//驿站退回
            status = RESERVATION_ORDER_STATUS.refuse_order;
        }else if("30".equals(orderStatus)){//安排运送
            status = RESERVATION_ORDER_STATUS.transporting;
        }else if("40".equals(orderStatus)){//派送中
            status = RESERVATION_ORDER_STATUS.sengding;
        }else if("100".equals(orderStatus)){//已签收
            status = RESERVATION_ORDER_STATUS.signed;
        }else if("-3".equals(orderStatus)){//已取消
            status = RESERVATION_ORDER_STATUS.canceled;
        }

        return status;
    }
}

/*
 * Turns an entrust order's status code and progress bitmask into a display label and a navigation
 * target. The status constants double as indexes into `ORDER_STATUS_DESC`, and the `has*` helpers
 * each test one bit of the mask. `navToEntrustOrderPage` either opens the H5 detail page through
 * `jump2OrderDetailH5`, whose base URL comes from `OrangeConfig`, or fills a `Bundle` and routes
 * it to the entrust_order URI. On some branches it first records a click through
 * `MilavanLibStatistics`.
 */
package com.milavan.commonlibrary.utils;

import android.content.Context;
import android.os.Bundle;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.router.biz.YzRouter;
import com.milavan.commonlibrary.utils.urljump.WVNavhelper;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

public class BizEntrustOrderStatusOperater {
    /**
     * Control names passed to `MilavanLibStatistics.ctrlClick` on the CANCEL/NORMAL and ARRIVED
     * branches.
     */
    public static final String KEY_TACKPACKAGE_PICKUPEVALUATE = "tackpackage_pickupevaluate";
    public static final String KEY_TACKPACKAGE_PICKUPPRECRUITIINFO = "tackpackage_pickuprecruitinfo";
    public static final String KEY_TACKPACKAGE_WAITPICKUPRECRUIT = "tackpackage_waitpickuprecruit";
    //骏马取件订单内部状态，用于navToEntrustOrderPage中
    public final static String KEY_ENTRUST_ORDER_ID = "entrust_order_id";
    /**
     * `navToEntrustOrderPage` stores 0, 2 or 3 under this key to choose what the routed page
     * shows.
     */
    public final static String KEY_ENTRUST_SHOW_FRAGMENT = "entrust_show_fragment";
    public final static String KEY_ITEM_POSITION = "is_item_position";
    public final static String KEY_STATION_ORDER_ID = "station_order_id";
    public final static String KEY_STATION_ID = "station_id";
    /**
     * Order status codes. NORMAL through ARRIVED are also used directly as indexes into
     * `ORDER_STATUS_DESC`.
     */
    public final static int CANCEL = -1;
    public final static int NORMAL = 0;
    public final static int CREATE = 1;
    public final static int ASSIGNED = 2;
    public final static int ARRIVED = 3;

    private static final String SCHOOL_ZHONGBAO_ORDER_DETAIL = "http://h5.m.taobao.com/zongbao/mytaskdetail.html";
    /**
     * Single-bit flags combined in `maskState`. For example, 12 (bits 2 and 3) means the bag is
     * taken and delivery is complete, and neither side has evaluated.
     */
    public final static int MASK_EVALUATE_COURIER = 1 << 1;
    public final static int MASK_EVALUATE_CLIENT = 1 << 0;
    public final static int MASK_TAKE_BAG = 1 << 2;
    public final static int MASK_COMPLETE_DELIVERY = 1 << 3;

    public enum ProxyUser{
        LAZY,//懒人，下了单的用户
        COURIER//接单的兼职
    }
    //骏马取件订单外部(H5)状态
    public static List<String> ORDER_STATUS_DESC = new ArrayList<String>(){
        {
            add("找人代取");
            add("待抢单");
            add("待取件");
            add("待派送");
            add("待支付");
            add("待评价");
            add("代取详情");
        }
    };


    /**
     * Worked examples: ASSIGNED with mask 0 gives index 2; ASSIGNED with mask 4 gives index
     * ARRIVED = 3; ASSIGNED with mask 12 gives CREATE + ARRIVED = 4; ARRIVED with mask 0 gives
     * index 5; ARRIVED with mask 1 gives index 6. CANCEL shares NORMAL's label, and any other
     * status returns "".
     */
    public static String getProxyOrderStatusDesc(int orderStatus, int maskState) {
        String statusDesc = "";
        switch (orderStatus) {
            case CANCEL:
            case NORMAL:
                statusDesc = ORDER_STATUS_DESC.get(NORMAL);
                break;
            case CREATE:
                statusDesc = ORDER_STATUS_DESC.get(CREATE);
                break;
            case ASSIGNED:
                // The take-bag bit is checked before the delivery bit, so a mask with only bit 3
                // set still yields index 2.
                if (!hasTakeBag(maskState)) {
                    statusDesc = ORDER_STATUS_DESC.get(ASSIGNED);
                } else if (!hasCompleteDelivery(maskState)) {
                    statusDesc = ORDER_STATUS_DESC.get(ARRIVED);
                } else {
                    statusDesc = ORDER_STATUS_DESC.get(CREATE + ARRIVED);
                }
                break;
            case ARRIVED:
                if (!hasClientEvaluate(maskState)) {
                    statusDesc = ORDER_STATUS_DESC.get(CREATE + ARRIVED + 1);
                } else {
                    statusDesc = ORDER_STATUS_DESC.get(CREATE + ARRIVED + 2);
                }
                break;
        }
        return statusDesc;
    }


    public static void navToEntrustOrderPage(Context context, int orderStatus, int maskState,
                                             String stationOrderId, long stationId, String entrustOrderId,
                                             int itemPosition) {
        // Defaults to the LAZY user and an `unfinishedNum` of 0, so any H5 jump from here carries
        // `unfinishedNum=0`.
        navToEntrustOrderPage(context, orderStatus, maskState, stationOrderId, stationId, entrustOrderId,
                itemPosition, ProxyUser.LAZY, 0);
    }

    /**
     * @param context
     * @param orderStatus     骏马取件内部订单状态
     * @param maskState       骏马取件评价状态
     * @param stationOrderId
     * @param stationId
     * @param entrustOrderId
     * @param itemPosition
     * @param proxyUser       懒人或者骏马
     * @param unfinishedNum   待取包裹数（懒人）
     */
    public static void navToEntrustOrderPage(Context context, int orderStatus, int maskState,
                                             String stationOrderId, long stationId, String entrustOrderId,
                                             int itemPosition, ProxyUser proxyUser, final int unfinishedNum) {

        // The bundle always carries the station order id and station id. The item position is
        // added only when it is 0 or more.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STATION_ORDER_ID, stationOrderId);
        bundle.putLong(KEY_STATION_ID, stationId);
        if (itemPosition >= 0) {
            bundle.putInt(KEY_ITEM_POSITION, itemPosition);
        }
        // CREATE, ASSIGNED for a lazy user, and ASSIGNED for a courier before delivery return
        // early into the H5 page. Every other path, including an unmatched status (which sets no
        // fragment key), reaches the router call below.
        switch (orderStatus) {
            case CANCEL:
            case NORMAL:
                MilavanLibStatistics.ctrlClick(KEY_TACKPACKAGE_WAITPICKUPRECRUIT);
                bundle.putInt(KEY_ENTRUST_SHOW_FRAGMENT, 0);
                break;
            case CREATE://创建订单待成功找到骏马
                jump2OrderDetailH5(context,entrustOrderId,stationId,unfinishedNum);
                return;

            case ASSIGNED:
                if (proxyUser == ProxyUser.LAZY) {
                    jump2OrderDetailH5(context, entrustOrderId, stationId, unfinishedNum);
                    return;
                }
                // A null `proxyUser` on ASSIGNED matches neither branch, so the router is called
                // without a fragment key.
                if(proxyUser == ProxyUser.COURIER) {
                    // A delivered courier order shows fragment 3 if the courier bit is already
                    // set, else fragment 2.
                    if(hasCompleteDelivery(maskState)) {
                        //已送达，拉评价框
                        bundle.putString(KEY_ENTRUST_ORDER_ID,entrustOrderId);
                        if(hasCourierEvaluate(maskState)) {
                            //已评价
                            bundle.putInt(KEY_ENTRUST_SHOW_FRAGMENT, 3);
                        } else {
                            bundle.putInt(KEY_ENTRUST_SHOW_FRAGMENT, 2);
                        }
                    }else{
                        jump2OrderDetailH5(context, entrustOrderId, stationId, unfinishedNum);
                        return;
                    }
                }
                break;
            case ARRIVED://到达目的地
                bundle.putString(KEY_ENTRUST_ORDER_ID,entrustOrderId);
                // `&&` binds tighter than `||`. So fragment 3 is chosen for a lazy user with the
                // client bit set, or a courier with the courier bit set. Every other combination,
                // including a null user, gets 2.
                if( (proxyUser == ProxyUser.LAZY && hasClientEvaluate(maskState) ||
                        proxyUser == ProxyUser.COURIER && hasCourierEvaluate(maskState))){
                    MilavanLibStatistics.ctrlClick(KEY_TACKPACKAGE_PICKUPPRECRUITIINFO);
                    bundle.putInt(KEY_ENTRUST_SHOW_FRAGMENT, 3);
                }else{
                    MilavanLibStatistics.ctrlClick(KEY_TACKPACKAGE_PICKUPEVALUATE);
                    //跳到评价页
                    bundle.putInt(KEY_ENTRUST_SHOW_FRAGMENT, 2);
                }

                break;
        }
        // Reached for CANCEL/NORMAL, a delivered courier ASSIGNED order, ARRIVED, and any
        // unmatched status.
        YzRouter.from(context).withExtras(bundle).toUri("http://milavan.com/entrust_order");

    }

    /**
     * 进入代取详情H5页面
     *
     * @param proxyOrderCode
     * @param stationId      可选，负数表示不传
     * @param unfinishedNum  可选，该用户待取件数量，负数表示不传
     */
    public static void jump2OrderDetailH5(Context context, String proxyOrderCode,
                                          long stationId, int unfinishedNum) {

        // The base URL comes from config group "station" key "schoolZhongbaoOrderDetail"; the
        // constant is used when the key is absent.
        String url = OrangeConfig.getInstance().getConfig("station",
                "schoolZhongbaoOrderDetail", SCHOOL_ZHONGBAO_ORDER_DETAIL);

        // For example, code "A1", station 5 and `unfinishedNum` -1 produce
        // `<base>?proxyOrderCode=A1&stationId=5`. Negative optional values are left out.
        StringBuilder targetUrl = new StringBuilder(url);
        targetUrl.append("?proxyOrderCode=")
                .append(proxyOrderCode);
        if (stationId >= 0) {
            targetUrl.append("&stationId=")
                    .append(stationId);
        }
        if (unfinishedNum >= 0) {
            targetUrl.append("&unfinishedNum=")
                    .append(unfinishedNum);

        }

        WVNavhelper.gotoWVWebView(context, targetUrl.toString(), R.style.TilteBarWhiteStyle);
    }

    /**
     * Each helper tests one bit. For example, mask 3 makes both evaluate checks true, and mask 8
     * only satisfies `hasCompleteDelivery`.
     */
    public static boolean hasClientEvaluate(int maskState) {
        if ((maskState & MASK_EVALUATE_CLIENT) == MASK_EVALUATE_CLIENT) {
            return true;
        }
        return false;
    }

    public static boolean hasCourierEvaluate(int maskState) {
        if ((maskState & MASK_EVALUATE_COURIER) == MASK_EVALUATE_COURIER) {
            return true;
        }
        return false;
    }

    public static boolean hasTakeBag(int maskState) {
        if ((maskState & MASK_TAKE_BAG) == MASK_TAKE_BAG) {
            return true;
        }
        return false;
    }

    public static boolean hasCompleteDelivery(int maskState) {
        if ((maskState & MASK_COMPLETE_DELIVERY) == MASK_COMPLETE_DELIVERY) {
            return true;
        }
        return false;
    }
}

/*
 * Maps a redirect key, which is a request URL with its query string removed, to a built-in
 * destination URL. RedirectProcessor uses it when neither online config source has a value for
 * that key. Matching is an exact, case-sensitive string switch. A few keys resolve to native
 * routes, and the rest resolve to script bundle URLs that carry a navtype parameter for
 * UrlParseProcessor to read. The result is never null: it is the empty string when nothing
 * applies.
 */
package com.milavan.commonlibrary.router.biz;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class GuoGuoDefaultRedirectUrl {

    /**
     * A null or empty key returns the empty string, so callers test the result with
     * TextUtils.isEmpty rather than against null.
     */
    public static String getDefaultRedirectUrl(String redictRegex) {
        String defaultDestUrl = "";
        if (!TextUtils.isEmpty(redictRegex)) {
            // A key that matches no case leaves defaultDestUrl empty, and the prefix check after
            // the switch then handles it.
            switch (redictRegex) {
                case "milavan://startapp/sendpackage":
                    defaultDestUrl = "guoguo://go/sendpackage";
                    break;
                case "milavan390://startapp/appointment_service":
                    // This key and the onekeyopenbox key below are the only cases that also commit
                    // a failure alarm to AppMonitor, under module "redirect" with the key's last
                    // path segment, before returning the mapped route.
                    defaultDestUrl = "guoguo://go/windvane_go";
                    AppMonitor.Alarm.commitFail("redirect", "appointment_service", "-1", "");
                    break;
                case "milavan://startapp/appointment_service":
                    defaultDestUrl = "guoguo://go/windvane_go";
                    break;
                case "milavan390://startapp/onekeyopenbox":
                    defaultDestUrl = "guoguo://go/onekeyopenbox";
                    AppMonitor.Alarm.commitFail("redirect", "onekeyopenbox", "-1", "");
                    break;
                case "milavan://startapp/goodInfo":
                    defaultDestUrl = "guoguo://go/good_info";
                    break;
                // Two keys fall through to one destination, so either form of the logistics
                // request opens the same bundle.
                case "milavan://startapp/logistic":
                case "guoguo://go/logistic":
                    defaultDestUrl = "https://g.alicdn.com/ch/ld/2.6.4/logistics_details_android_merge.jsbundle?navtype=rn&__md__=LogisticsDetails&__ft__=mg";
                    break;
                //===公共号RN化===
                case "guoguo://go/public_account_my_account_list":
                    defaultDestUrl = "https://g.alicdn.com/ch/pa/2.3.5/pa_list_android.jsbundle?navType=rn&__md__=PublicAccountList&__nc__=true&__ft__=js";
                    break;
                case "guoguo://go/pa_msg_list":
                    defaultDestUrl = "https://g.alicdn.com/ch/pa/2.3.5/msg_list_android.jsbundle?navType=rn&__md__=MessageList&__nc__=true&__ft__=js";
                    break;
                case "guoguo://go/public_account_message_box":
                    defaultDestUrl = "https://g.alicdn.com/ch/pa/2.3.5/msg_box_android.jsbundle?navType=rn&__md__=PublicServiceMessageListPage&__nc__=true&__ft__=js";
                    break;
                case "guoguo://go/pa_history_message_list":
                    defaultDestUrl = "https://g.alicdn.com/ch/pa/2.3.5/oldmsg_list_android.jsbundle?navtype=rn&__md__=OldMessageList&__ft__=js";
                    break;
                //===公共号RN化===END===
                //===快递员电话簿===
                case "guoguo://go/postman_phone":
                    defaultDestUrl = "https://g.alicdn.com/ch/pp/1.0.5/postman_phone_book_list_android.jsbundle?navtype=rn&__md__=PostmanPhoneBookList&__nc__=true&__ft__=js";
                    break;
                case "guoguo://go/messagebox":
                    defaultDestUrl = "https://g.alicdn.com/ch/mb/1.4.1/msg_center_android_merge.jsbundle?navtype=rn&__md__=CNMeasageCenterListPage&__ft__=mg";
                    break;
                //===取件码下单付款===
                case "guoguo://go/postman_order":
                    defaultDestUrl = "https://g.alicdn.com/ch/sm/2.1.48/make_order_android_merge.jsbundle?navtype=rn&__md__=MakeOrderPage&__nc__=false&__ft__=mg&__md5__=03bf"; //取件码下单（选择寄件地址）
                    break;
                case "guoguo://go/pay_order":
                    defaultDestUrl = "https://g.alicdn.com/ch/sm/2.1.11/pay_order_android_merge.jsbundle?navType=rn&__md__=PayOrderPage&__nc__=true&__ft__=mg"; //取件码支付
                    break;
                case "guoguo://go/insure_goods":
                    defaultDestUrl = "https://g.alicdn.com/ch/sm/2.0.77/insure_goods_android_merge.jsbundle?navtype=rn&__md__=InsureGoodsPage&__ft__=mg"; //取件码购买保险
                    break;
                   //自己取件/寄存
                case "guoguo://go/take_express":
                // Both forms of this key share one bundle; the station variant below points at a
                // different bundle version of the same page.
                case "milavan://startapp/take_express":
                    defaultDestUrl="https://g.alicdn.com/ch/rm/1.0.71/retrieve_android_merge.jsbundle?navtype=rn&__md__=PickUpPage&__ft__=mg&__fc__=true&__bs__=white&__bsv__=gone&__bc__=0x018bf2";
                    break;
                case "guoguo://go/station_take_express":
                    defaultDestUrl="https://g.alicdn.com/ch/rm/1.0.60/retrieve_android_merge.jsbundle?navtype=rn&__md__=PickUpPage&__ft__=mg&__fc__=true&__bs__=white&__bsv__=gone&__bc__=0x018bf2";
                    break;
                case "guoguo://go/pickup_feedback":
                    defaultDestUrl="https://g.alicdn.com/ch/pu/0.1.1/feed_back_android_merge.jsbundle?navtype=rn&__md__=FeedBackPage&__ft__=mg";
                    break;
                case "guoguo://go/pickup_package_result":
                    defaultDestUrl="https://g.alicdn.com/ch/rm/1.0.63/take_express_result_android_merge.jsbundle?navtype=rn&__md__=TakeExpressResult&__ft__=mg";
                    break;
                case "guoguo://go/encrypt_package":
                    defaultDestUrl="https://g.alicdn.com/ch/cj/1.0.11/encrypt_package_android_merge.jsbundle?navtype=rn&__md__=EncryptPackage&__ft__=mg";
                    break;

            }
            // This applies only to unmatched keys with the startapp prefix, which open the home
            // page route. An unmatched key of any other scheme returns the empty string, and
            // RedirectProcessor then leaves the intent's data unchanged.
            if (TextUtils.isEmpty(defaultDestUrl) && redictRegex.startsWith("milavan://startapp")) {
                defaultDestUrl = "guoguo://go/home_page";
            }
        }
        return defaultDestUrl;
    }
}

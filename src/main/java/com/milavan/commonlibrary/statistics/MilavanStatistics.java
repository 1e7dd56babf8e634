/*
 * Sends click-tracking events through two analytics paths. The three `ctrlClick` overloads that
 * take no control name go through the static `TBS` calls: they skip an empty name and swallow any
 * exception. The remaining `ctrlClick` overloads and `updateSpmUrlNoPage` build a
 * `UTControlHitBuilder` and send it to the `UTAnalytics` default tracker, with no guard, so
 * exceptions reach the caller. `formatCtrlName` adds the button prefix for the builder-based
 * overloads only. `skipPage` asks the same default tracker to skip an activity.
 */
package com.milavan.commonlibrary.statistics;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MilavanStatistics {
    /**
     * Tag for the warning that `skipPage` logs.
     */
    private static final String TAG = com.milavan.commonlibrary.statistics.MilavanStatistics.class.getName();
    public static final String PAGE_SOURCE = "page_source";
    public static final String PAGE_SOURCE_AGOO = "page_source_agoo";


    public static final String DEFAULT_PARAM_KEY = "args";

    public static final String agoo_push_click = "Button-Pushclick";

    public static final String PAGE_TABBAR = "Page_CNTabBar";
    public static final String PAGE_AGOO = "Page_CNmynotes";

    public static final String tabbar_send = "send";//寄件
    public static final String tabbar_take = "take";//取件
    public static final String tabbar_station = "station";//驿站
    public static final String tabbar_personal = "personal";//个人中心
    public static final String tabbar_no_login_home = "nologin_home";//首页(未登录)
    public static final String tabbar_login_home = "login_home";//首页(登录)


    public static final String messageId = "msgId";
    public static final String nbMsgId = "nbMsgId";
    public static final String trackID = "trackID";
    public static final String trackType = "trackType";

    /**
     * Property keys that `updateSpmUrlNoPage` sets after copying in the caller's map.
     */
    private final static String PARAM_SPM_URL = "spm-url";
    private final static String PARAM_SPM_CNT = "spm-cnt";

    public static void ctrlClick(String ctrlName) {
        try {
            // A null or empty name sends nothing.
            if (TextUtils.isEmpty(ctrlName)) {
                return;
            }
            TBS.Page.ctrlClicked(CT.Button, ctrlName);
        } catch (Exception e) {
            //忽略埋点异常
        }
    }

    /**
     * @param args record parameter sent as "args=value"
     */
    public static void ctrlClick(String pageName, String args, String value) {
        try {
            if (TextUtils.isEmpty(pageName)) {
                return;
            }
            // For example, `args` "msgId" and `value` "123" send "msgId=123". A null `value` is
            // appended as the text "null". A null `args` makes the `StringBuilder` constructor
            // throw, which the catch below swallows, so no event is sent.
            StringBuilder sb = new StringBuilder(args).append("=").append(value);
            TBS.Adv.ctrlClicked(CT.Button, pageName, sb.toString());
        } catch (Exception e) {
            //忽略埋点异常
        }
    }

    /**
     * record parameter list as entries of format "key=value"
     */
    public static void ctrlClick(final String pageName,
                                 final HashMap<String, String> mapArgs) {
        try {
            if (TextUtils.isEmpty(pageName)) {
                return;
            }
            // Each map entry becomes one "key=value" string, in key-set iteration order. For
            // example, {"trackID":"7"} sends ["trackID=7"]. A null map throws inside the try, so
            // the event is dropped.
            String[] keys = mapArgs.keySet().toArray(
                    new String[mapArgs.size()]);
            List<String> list = new ArrayList<String>();
            for (String key : keys) {
                StringBuilder str = new StringBuilder(key).append("=")
                        .append(mapArgs.get(key));
                list.add(str.toString());
            }
            TBS.Adv.ctrlClicked(CT.Button, pageName,
                    list.toArray(new String[list.size()]));
        } catch (Exception e) {
            //忽略埋点异常
        }
    }

    /**
     * 控件名加上Button前缀
     */
    @NonNull
    public static String formatCtrlName(String ctrlName){
        // The prefix is `CT.Button`'s `toString()` followed by "-". A null `ctrlName` gives a name
        // ending in "-null".
        return CT.Button.toString() + "-" + ctrlName;
    }
    /**
     * Unlike the `TBS` overloads, this has no empty check and no try/catch, so tracker exceptions
     * propagate.
     */
    public static void ctrlClick(String pageName,String ctrlName){
        UTHitBuilders.UTControlHitBuilder builder =new UTHitBuilders.UTControlHitBuilder(pageName,formatCtrlName(ctrlName));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
    public static void ctrlClick(String pageName,String ctrlName,HashMap<String,String> param){
        UTHitBuilders.UTControlHitBuilder builder =new UTHitBuilders.UTControlHitBuilder(pageName,formatCtrlName(ctrlName));
        // The caller's map supplies every property of the hit.
        builder.setProperties(param);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
    public static void ctrlClick(String pageName,String ctrlName,String key,String value){
        UTHitBuilders.UTControlHitBuilder builder =new UTHitBuilders.UTControlHitBuilder(pageName,formatCtrlName(ctrlName));
        builder.setProperty(key, value);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void updateSpmUrlNoPage(String pageName, String ctrlName, String spmUrl,String cnt,HashMap<String,String> param){
        UTHitBuilders.UTControlHitBuilder builder;
        // A null `pageName` selects the builder that takes only a control name. `ctrlName` is used
        // as given, without the `formatCtrlName` prefix.
        if(pageName == null){
            builder =new UTHitBuilders.UTControlHitBuilder(ctrlName);
        }else{
            builder =new UTHitBuilders.UTControlHitBuilder(pageName,ctrlName);
        }
        builder.setProperties(param);
        // These are set after `setProperties`, so the caller's map is applied first.
        builder.setProperty(PARAM_SPM_CNT,cnt);
        builder.setProperty(PARAM_SPM_URL,spmUrl);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void skipPage(FragmentActivity activity) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
        }catch (Exception e){
            // Failures are only logged, never rethrown.
            Log.w(TAG,e.getMessage());
        }

    }
}

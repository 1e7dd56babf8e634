/*
 * Wraps calls to UTAnalytics' default tracker for page appearance, page renaming and page
 * properties. Each call swallows every exception, so analytics failures never reach the caller.
 */
package com.milavan.commonlibrary.utils;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class UTUserTrackUtil{


    /**
     * 页面埋点
     */
    public static void pageAppear(Object pageObject, String ut) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageObject,ut);
        } catch (Exception e) {

        }
    }

    public static void updatePageName(Object pageObject, String page){
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObject, page);
        } catch (Exception e) {

        }
    }


    public static void updateSpmPage(Object page ,String spmCnt){
        try {
            // Does nothing for a null page or an empty spm value. Otherwise the value is sent as
            // the single "spm-cnt" page property.
            if(page==null||TextUtils.isEmpty(spmCnt))return;
            Map<String, String> pageProperties = new HashMap<String, String>();
            pageProperties.put("spm-cnt", spmCnt);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, pageProperties);
        }catch (Throwable e){}
    }
}

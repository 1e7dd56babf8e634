package com.milavan.android.applaunchtracer.lib.xoneblm;

import android.text.TextUtils;

import java.util.Random;
import java.util.WeakHashMap;

class PageBizIdPool {


    static private WeakHashMap<Object, Long> launchTimeMap = new WeakHashMap<>();
    static private WeakHashMap<Object, String> bizIdMap = new WeakHashMap<>();


    private static String createPageBizId(Object obj, long launchTime) {
        String className = obj.getClass().getSimpleName().intern();
        String uuid = className + className.hashCode() + obj.hashCode() + "_" + launchTime + "_" + (1_000_000 + new Random().nextInt(0xFFFFF));
        return uuid;
    }

    public static void initPageBizId(Object obj, long launchTime) {
        String bizId = createPageBizId(obj, launchTime);

        bizIdMap.put(obj, bizId);
        launchTimeMap.put(obj, launchTime);
    }

    public static Long getLaunchTime(Object pageContainer) {
        if (pageContainer == null) {
            return null;
        }
        return launchTimeMap.get(pageContainer);
    }

    public static String getPageBizId(Object obj) {
        if (obj == null) {
            return "null_page_obj";
        }
        String bizId = bizIdMap.get(obj);
        if (TextUtils.isEmpty(bizId)) {
            return "no_biz_id";
        }
        return bizId;
    }

}

/*
 * Keeps, for each page object, the launch time and a generated business id set by initPageBizId,
 * so later reports for the same object can share the id and measure elapsed time. Both maps use
 * weak keys, so an entry disappears once its page object is garbage collected.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm;

import android.text.TextUtils;

import java.util.Random;
import java.util.WeakHashMap;

class PageBizIdPool {


    static private WeakHashMap<Object, Long> launchTimeMap = new WeakHashMap<>();
    static private WeakHashMap<Object, String> bizIdMap = new WeakHashMap<>();


    private static String createPageBizId(Object pageObj, long launchTime) {
        String className = pageObj.getClass().getSimpleName().intern();
        // Joins the simple class name, that name's hash, the object's hash, "_", launchTime, "_"
        // and a random number in [1_000_000, 1_000_000 + 0xFFFFF). For example, launchTime 5000
        // ends the id with "_5000_1002345".
        return className + className.hashCode() + pageObj.hashCode() + "_" + launchTime + "_" + (1_000_000 + new Random().nextInt(0xFFFFF));
    }

    public static void initPageBizId(Object pageObj, long launchTime) {
        String bizId = createPageBizId(pageObj, launchTime);

        bizIdMap.put(pageObj, bizId);
        launchTimeMap.put(pageObj, launchTime);
    }

    public static Long getLaunchTime(Object pageContainer) {
        if (pageContainer == null) {
            return null;
        }
        return launchTimeMap.get(pageContainer);
    }

    /**
     * Returns a placeholder instead of null: "null_page_obj" for a null page, and "no_biz_id" when
     * no non-empty id was stored for it.
     */
    public static String getPageBizId(Object pageObj) {
        if (pageObj == null) {
            return "null_page_obj";
        }
        String bizId = bizIdMap.get(pageObj);
        if (TextUtils.isEmpty(bizId)) {
            return "no_biz_id";
        }
        return bizId;
    }

}

package com.milavan.commonlibrary.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Collections;

/**
 * The library's tracking: control clicks and the spm of the page and of the next page, sent to UT.
 */
public class MilavanLibStatistics {

    private static final String PARAM_SPM_URL = "spm-url";
    private static final String PARAM_SPM_CNT = "spm-cnt";

    public static void ctrlClick(String ctrlName) {
        if (TextUtils.isEmpty(ctrlName)) {
            return;
        }
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder(ctrlName).build());
    }

    /** The spm that the next page opened is reached through. */
    public static void updateSpmUrl(String spmUrl) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(PARAM_SPM_URL);
        builder.setProperty(PARAM_SPM_URL, spmUrl);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        UTAnalytics.getInstance().getDefaultTracker()
                .updateNextPageProperties(Collections.singletonMap(PARAM_SPM_URL, spmUrl));
    }

    /** The spm of this page. */
    public static void updateSpmPage(Activity activity, String spmCnt) {
        UTAnalytics.getInstance().getDefaultTracker()
                .updatePageProperties(activity, Collections.singletonMap(PARAM_SPM_CNT, spmCnt));
    }
}

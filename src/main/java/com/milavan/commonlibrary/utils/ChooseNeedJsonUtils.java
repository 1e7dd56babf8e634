/*
 * Picks one content string from a JSON array of `DifferentConfigureJsonItem` entries. The choice
 * depends on the running app's `versionCode` and the current clock. `getNeedJson` parses the array
 * with fastjson, then `traversalList` walks it in order and returns the first constrained entry
 * that passes both `checkVersion` and `checkTime`. If none passes, it falls back to the last entry
 * with no constraints. The lazily created singleton holds the application context and the date
 * formatter those checks use.
 */
package com.milavan.commonlibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.commonlibrary.base.CommonLibraryApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChooseNeedJsonUtils {
    private static ChooseNeedJsonUtils mInstance;
    private static final int APP_VERSION_WEIGHT = 100;
    private static final int TIME_WEIGHT = 10;
    private static final int DEFAULT_WEIGHT = 1;
    private Context mContext;
    private DateFormat df;

    private ChooseNeedJsonUtils() {
        // `startTime` and `endTime` must match this pattern; otherwise `checkTime` rejects the
        // entry.
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mContext = CommonLibraryApplication.instance();
    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static ChooseNeedJsonUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ChooseNeedJsonUtils();
        }
        return mInstance;
    }

    /**
     * 根据时间、版本号等信息，获取需要的json字符串
     */
    public String getNeedJson(final String json) {
        // Returns "" when parsing fails or no entry qualifies.
        try {
            List<DifferentConfigureJsonItem> list = analysisJsonToList(json);
            DifferentConfigureJsonItem item = traversalList(list);
            if (item != null) {
                return item.content;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    private List<DifferentConfigureJsonItem> analysisJsonToList(String json) {
        try {
            // A parse failure yields null, which `traversalList` treats like an empty list.
            return JSON.parseArray(json, DifferentConfigureJsonItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    private DifferentConfigureJsonItem traversalList(List<DifferentConfigureJsonItem> list) {
        if (list != null && list.size() > 0) {
            DifferentConfigureJsonItem defaultItem = null;
            for (int i = 0; i < list.size(); i++) {
                DifferentConfigureJsonItem item = list.get(i);
                // An entry with no version and no time limits is a default. A later default
                // replaces an earlier one, and a default is returned only if no constrained entry
                // matches.
                if (item.minAppVersion == 0 && item.maxAppVersion == 0 && TextUtils.isEmpty(item.startTime) && TextUtils.isEmpty(item.endTime)) {
                    defaultItem = item;
                    continue;
                }
                // The first matching constrained entry wins, so array order sets priority.
                if (checkVersion(item.minAppVersion, item.maxAppVersion) && checkTime(item.startTime, item.endTime)) {
                    return item;
                }
            }
            return defaultItem;
        } else {
            return null;
        }
    }

    private boolean checkTime(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            return true;
        } else {
            try {
                Date start = TextUtils.isEmpty(startTime) ? null : df.parse(startTime);
                Date end = TextUtils.isEmpty(endTime) ? null : df.parse(endTime);
                Date dateNow = new Date(System.currentTimeMillis());
                // Both bounds are exclusive and either may be absent. A bound that fails to parse
                // makes the entry fail.
                if ((start == null || dateNow.getTime() > start.getTime()) && (end == null || dateNow.getTime() < end.getTime())) {
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private boolean checkVersion(int minAppVersion, int maxAppVersion) {
        // Examples: min 0 and max 0 pass; min 0 and max 50 fail. With min 100, max 0 and
        // `versionCode` 120, max becomes 120 and the check passes; with `versionCode` 90 it fails.
        if (minAppVersion <= 0) {
            if (maxAppVersion <= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            PackageManager pm = mContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                int versionCode = pi.versionCode;
                if (maxAppVersion <= 0) {
                    maxAppVersion = versionCode;
                }
                if (versionCode <= maxAppVersion && versionCode >= minAppVersion) {
                    return true;
                } else {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}

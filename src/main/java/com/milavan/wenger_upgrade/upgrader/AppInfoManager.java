/*
 * Keeps a singleton, in-memory list of AppDataInfo entries in the order added and finds one by app
 * key.
 */
package com.milavan.wenger_upgrade.upgrader;

import android.text.TextUtils;

import com.milavan.wenger_upgrade.upgrader.model.AppDataInfo;
import com.milavan.wenger_upgrade.upgrader.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * APP信息管理器
 */

public class AppInfoManager {

    //日志打印
    private static final String TAG = "AppInfoManager";

    private static AppInfoManager INSTANCE = new AppInfoManager();

    private List<AppDataInfo> appInfoList = new ArrayList<AppDataInfo>();

    private AppInfoManager() {
    }

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * There is no null or duplicate check; entries are only appended.
     */
    public void addAppInfo(AppDataInfo appInfo) {
        appInfoList.add(appInfo);
    }

    public List<AppDataInfo> getAppInfoList() {
        return appInfoList;
    }

    /**
     * Matches when appKey ends with an entry's appId, so the first added match wins: key x.demo
     * matches appId demo. An empty key or an empty list gives null.
     */
    public AppDataInfo getAppInfo(String appKey) {
        if (!TextUtils.isEmpty(appKey) && !CommonUtils.isEmpty(appInfoList)) {
            for (AppDataInfo appInfo : appInfoList) {
                if (appKey.endsWith(appInfo.appId)) {
                    return appInfo;
                }
            }
        }
        return null;
    }
}

/*
 * Holds the display and download details of one app version update, with non-null placeholder
 * defaults for most String fields.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import com.milavan.android.updatemanager.UpdateActionType;

/**
 * 版本更新信息
 */
public class UpdateInfo {

    public static final int UPDATE_TYPE_FORCE = 1;//强制更新
    public static final int UPDATE_TYPE_OPTIONAL = 2;//可选更新
    /**
     * 新版本的tag 例如3.4.2
     */
    public String newVersion = "1.0.1";
    /**
     * 下载包的文件名
     */
    public String key;
    /**
     * 下载新版本的url
     */
    public String url = "";

    /**
     * 更新标题
     */
    public String title = "";
    /**
     * apk包名
     */
    public String packageName = "";

    public String appId = "";
    /**
     * 更新的提示
     */
    public String mChangeTip = "1 增加新功能"
        +" 2 修改bug";

    /**
     *更新类型
     */
    public UpdateActionType updateType;

    /**
     * Returns a new instance that holds only the field defaults, so key and updateType are still
     * null.
     */
    public static UpdateInfo getInfo(){
        UpdateInfo info = new UpdateInfo();

        return info;
    }

}

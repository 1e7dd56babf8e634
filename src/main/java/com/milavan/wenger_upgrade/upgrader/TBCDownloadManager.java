/*
 * Wraps UpdateManager to set up silent background downloading, and starts downloads for a URL and
 * a target path using the context saved at init.
 */
package com.milavan.wenger_upgrade.upgrader;

import android.content.Context;

import com.alibaba.android.common.ServiceProxyFactory;
import com.milavan.android.updatemanager.UpdateActionType;
import com.milavan.android.updatemanager.UpdateManager;
import com.milavan.android.updatemanager.UpdateUtils;
import com.milavan.android.updatemanager.config.UpdateConfig;
import com.milavan.android.updatemanager.log.LoggerServiceProxy;

public class TBCDownloadManager {

    private static final String TAG = "TBCDownloadManager";

    private Context context;
    private static final TBCDownloadManager INSTANCE = new TBCDownloadManager();

    public static TBCDownloadManager getInstance() {
        return INSTANCE;
    }

    private TBCDownloadManager() {

    }

    /**
     * Must run before startDownload or setDownloadDirectory, which use the context stored here. It
     * registers a logger proxy, configures UpdateManager for silent download on mobile and
     * non-Wi-Fi networks and for silent install, and then turns silent mode on.
     */
    public void init(Context context) {
        this.context = context;
        ServiceProxyFactory.registerProxy(new LoggerServiceProxy(context));

        // 获取升级管理实例对象
        UpdateManager updateManager = UpdateManager.getInstance();
        // 创建升级服务配置对象
        UpdateConfig config = new UpdateConfig.Builder()
                .setNeedUpdateSilentNotWifi(true)    // 非WIFI环境也能静默下载
                .setSilentDownloadInMobile(true)
                .setSilentInstall(true)
                .create();
        // 将升级配置设置到升级服务
        updateManager.setUpdateConfig(config);
        // 初始化SDK的静默下载业务
        updateManager.switchSilentOn(context, true);
    }

    public void startDownload(String url, String downloadPath) {
        // Starts a silent download with no completion listener; the two empty strings fill
        // positional arguments of startService.
        UpdateManager.getInstance().startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT, url, downloadPath, "", "", null);
    }

    public void startDownload(String url, String downloadPath, final UpdateManager.OnDownloadCompleteListener downloadCompleteListener) {
        UpdateManager.getInstance().startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT, url, downloadPath, "", "",downloadCompleteListener);
    }


    public void setDownloadDirectory(String downloadDirectory) {
        UpdateManager.getInstance().setDownloadDirectory(context, downloadDirectory);
    }

    /**
     * Uses the context passed in, not the one stored by init.
     */
    public String getDownloadDirectory(Context context) {
        return UpdateUtils.getDownloadDirectory(context);
    }


}

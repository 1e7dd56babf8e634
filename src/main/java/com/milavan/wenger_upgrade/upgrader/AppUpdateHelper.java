/*
 * Takes an app upgrade configuration all the way to installation, and reports progress for the
 * plan id at each step. handleUpdateAction stores the config and, unless it is a rollback, posts a
 * task that does four things: picks an UpdateStrategy, requests package info over HTTP, turns the
 * returned OSS bucket details into a download URL, and starts a download through
 * TBCDownloadManager. The download callbacks registered on UpdateManager then check the file's MD5
 * through OTAUpdateManager and pass the verified path to AndroidOInstaller. init must run first
 * because it sets the context, DataKeeper and storage helpers that later steps use. A per-app
 * rollback map is checked before download and before install, so an app marked as rolling back
 * cancels a normal upgrade.
 */
package com.milavan.wenger_upgrade.upgrader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.android.updatemanager.AndroidOInstaller;
import com.milavan.android.updatemanager.UpdateManager;
import com.milavan.android.updatemanager.UpdateUtils;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.utils.FileUtils;
import com.milavan.wenger_base.utils.ScheduleManager;
import com.milavan.wenger_base.utils.StorageUtil;
import com.milavan.wenger_upgrade.WUpgrade;
import com.milavan.wenger_upgrade.upgrader.model.AppDataInfo;
import com.milavan.wenger_upgrade.upgrader.model.AppUpdateConfig;
import com.milavan.wenger_upgrade.upgrader.model.CheckPropertiesPoint;
import com.milavan.wenger_upgrade.upgrader.model.Credential;
import com.milavan.wenger_upgrade.upgrader.model.GetUpdatePackageInfoRequest;
import com.milavan.wenger_upgrade.upgrader.model.GetUpdatePackageInfoResult;
import com.milavan.wenger_upgrade.upgrader.model.UpdateInfo;
import com.milavan.wenger_upgrade.upgrader.oss.OSSHelper;
import com.milavan.wenger_upgrade.upgrader.oss.model.OSSBucketInfo;
import com.milavan.wenger_upgrade.upgrader.strategy.UpdateStrategy;
import com.litesuits.common.data.DataKeeper;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide upgrade coordinator, reached only through getInstance because the constructor is
 * private.
 */
public class AppUpdateHelper {
    private static final String TAG = "AppUpdateHelper";

    /**
     * Created eagerly by the static initializer below, so getInstance never returns null, even
     * before init.
     */
    private static AppUpdateHelper instance;

    private Context mContext;

    /**
     * 升级任务id的参数字段
     */
    public static final String _PLANID_ = "_app_manager_plan_id_";

    /**
     * Counts failed downloads for this shared instance; each STATUS_FAILED callback increments it
     * and includes it in the progress message sent to the reporter.
     */
    private int retryCount = 0;

    private int getOssRetryCount = 0; //获取OSS下载链接重试次数
    
    private int MAX_RETRY_COUNT = 10;

    /**
     * Static and set only by init; checkInit throws when it is still false, which guards
     * startDownloadTask and startService.
     */
    private static boolean isInit = false;
    /**
     * Volatile and written through the synchronized setUpdating, which also mirrors the value into
     * a separate preferences file.
     */
    private volatile boolean isUpdating = false;
    /**
     * Holds the last OSS download URL, the verified APK path and the serialized upgrade config,
     * each under a fixed string key.
     */
    private DataKeeper dataKeeper;
    private SharedPreferences sharedPreferences;

    static {
        instance = new AppUpdateHelper();
    }

    /**
     * Maps appId to whether that app is currently rolling back; an appId with no entry counts as
     * not rolling back in isRollback.
     */
    private Map<String, Boolean> rollbackStatusMap = new HashMap<>();

    private AppUpdateHelper() {
    }

    public static AppUpdateHelper getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Stored for preferences, DownloadManager task removal, the installer and
        // UpdateManager.startService; every one of those fails if init was never called.
        mContext = context;

        isInit = true;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        dataKeeper = StorageUtil.getInstance().getDataKeeper();

        // Clears any updating flag persisted earlier, so the stored flag starts false after each
        // init.
        setUpdating(false);
        //tbc初始化
        TBCDownloadManager.getInstance().init(context);
        // Base download directory; startDownloadPackage later narrows it to a per-app subdirectory
        // before each download.
        TBCDownloadManager.getInstance().setDownloadDirectory("OTAResource/package");
        //存储初始化
        UpdateStorageManager.getInstance().init(context);

        //OSS初始化
        OSSHelper.init(context);
    }

    /**
     * 处理升级事件
     *
     */
    public void handleUpdateAction(boolean isRollback, AppUpdateConfig appUpdateConfig) {
        WLog.i(TAG, "mqtt response:" + JSON.toJSONString(appUpdateConfig));
        // The flag is stamped onto the config before it is saved, so the copy returned by
        // getAppUpdateConfig carries it as well.
        appUpdateConfig.isRollback = isRollback;
        // 存储app的升级配置信息
        getInstance().saveUpdateInfo(appUpdateConfig);
        // app升级事件处理
        getInstance().handleTerminalControlAction(appUpdateConfig);
    }

    /**
     * 处理升级相关消息体
     * @param appUpdateConfig
     */
    public void handleTerminalControlAction(AppUpdateConfig appUpdateConfig) {

        // 存在回滚信息直接跳过
        if (appUpdateConfig.isRollback) {
            // A rollback config is still saved by handleUpdateAction, but no download is started
            // from here.
            return;
        }

        handleAppUpdate(appUpdateConfig);
    }

    public void handleAppUpdate(AppUpdateConfig appUpdateConfig) {
        // The strategy lookup and request are posted as a task to ScheduleManager instead of
        // running on the caller's thread.
        ScheduleManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // Resets this app's rollback mark, so a finished rollback does not cancel this
                // upgrade at the later isRollback checks.
                setRollback(appUpdateConfig.appId, false);

                // 获取升级策略
                UpdateStrategy updateStrategy = OTAUpdateManager.getInstance().getUpdateStrategy(appUpdateConfig.type);
                // Types that OTAUpdateManager.getUpdateStrategy does not map yield null, and the
                // plan is reported failed before any request is made.
                if (updateStrategy == null) {
                    UpdateReporter.getInstance().reportDownloadFailed(appUpdateConfig.planId, "不支持的升级策略：" + appUpdateConfig.type);
                    return;
                }

                getUpdateConfigInfo(appUpdateConfig, updateStrategy);
            }
        });
    }


    public void getUpdateConfigInfo(AppUpdateConfig appUpdateConfig, UpdateStrategy updateStrategy) {
        // Passing null selects the default callback built in the three-argument overload.
        getUpdateConfigInfo(appUpdateConfig, updateStrategy, null);
    }

    /**
     * 获取升级包下载地址等信息
     *
     * @param appUpdateConfig
     * @param updateStrategy
     * @param callBack
     */
    public void getUpdateConfigInfo(final AppUpdateConfig appUpdateConfig,
            final UpdateStrategy updateStrategy, HttpHelper.CallBack callBack) {
        // 先获取各个参数值
        final AppDataInfo appDataInfo = AppInfoManager.getInstance().getAppInfo(appUpdateConfig.appId);
        // The app must be known to AppInfoManager, because its appType and packageName are needed
        // for the request and the check point.
        if (appDataInfo == null) {
            String msg = "不支持的app:" + appUpdateConfig.appId + ",无法升级！";
            UpdateReporter.getInstance().reportDownloadFailed(appUpdateConfig.planId, msg);
            return;
        }
        // 发起http请求 获取升级包信息与下载链接
        GetUpdatePackageInfoRequest request = new GetUpdatePackageInfoRequest();
        request.appId = appUpdateConfig.appId;
        request.appPackageId = appUpdateConfig.appPackageId;
        // appType is held as a string; Integer.valueOf throws NumberFormatException for a
        // non-numeric value, and nothing here catches it.
        request.appType = Integer.valueOf(appDataInfo.appType);
        request.appVersion = appUpdateConfig.targetVersion;

        // A caller-supplied callback replaces this whole default flow, so with one given, nothing
        // below is checked or downloaded unless that callback does it.
        if (callBack == null) {
            callBack = new HttpHelper.CallBack<GetUpdatePackageInfoResult>() {
                @Override
                public void onSuccess(GetUpdatePackageInfoResult getUpdatePackageInfoResult) {
                    if (getUpdatePackageInfoResult == null) {
                        String msg = "系统错误！无法获取包信息";
                        UpdateReporter.getInstance().reportDownloadFailed(appUpdateConfig.planId, msg);
                        return;
                    }

                    // Reported as downloading as soon as package info arrives, before the property
                    // check and URL building.
                    UpdateReporter.getInstance().reportDownloading(appUpdateConfig.planId, "开始下载升级包");

                    // 构建CheckPropertiesPoint
                    CheckPropertiesPoint checkPropertiesPoint = generateCheckPropertiesPoint(getUpdatePackageInfoResult, appUpdateConfig, updateStrategy, appDataInfo);
                    // 回调接口 检查升级属性
                    boolean canUpdate = OTAUpdateManager.getInstance().checkProperties(checkPropertiesPoint);
                    // A refused property check ends the flow silently, without any failure report
                    // for the plan.
                    if (!canUpdate) {
                        return;
                    }

                    // 构建OSSBucketInfo
                    OSSBucketInfo ossBucketInfo = new OSSBucketInfo();
                    // The response carries temporary OSS credentials with their expiry, plus
                    // bucket, endpoint and file key; OSSHelper turns these into one download URL.
                    ossBucketInfo.credential = new Credential(getUpdatePackageInfoResult.accessKeyId, getUpdatePackageInfoResult.accessKeySecret, getUpdatePackageInfoResult.expiredAtMills, getUpdatePackageInfoResult.securityToken);
                    ossBucketInfo.bucket = getUpdatePackageInfoResult.bucket;
                    ossBucketInfo.endpoint = getUpdatePackageInfoResult.endpoint;
                    ossBucketInfo.fileKey = getUpdatePackageInfoResult.fileKey;
                    String appUpgradeUrl = OSSHelper.getUrlByOssInfo(ossBucketInfo);
                    if (!TextUtils.isEmpty(appUpgradeUrl)) {
                        // The latest URL is kept under a fixed DataKeeper key, so each plan
                        // overwrites the previous value.
                        dataKeeper.put("key_app_upgrade_url", appUpgradeUrl);
                        // 下载升级包
                        startDownloadPackage(appUpdateConfig, appUpgradeUrl, updateStrategy, checkPropertiesPoint);
                    } else {
                        String msg = "获取下载包链接失败";
                        UpdateReporter.getInstance().reportDownloadFailed(appUpdateConfig.planId, msg);
                    }
                }

                @Override
                public void onError(HttpResponse.Error error) {
                    String msg = "获取升级包信息失败：" + error;
                    UpdateReporter.getInstance().reportDownloadFailed(appUpdateConfig.planId, msg);
                }
            };
        }

        // Asynchronous: this method returns at once, and the callback runs when the response or
        // error arrives.
        HttpHelper.asyncRequest(request, GetUpdatePackageInfoResult.class, callBack);
    }

    /**
     * 构建校验属性节点
     *
     * @param getUpdatePackageInfoResult
     * @param appUpdateConfig
     * @param updateStrategy
     * @param appDataInfo
     * @return
     */
    public CheckPropertiesPoint generateCheckPropertiesPoint(GetUpdatePackageInfoResult getUpdatePackageInfoResult,
            AppUpdateConfig appUpdateConfig, UpdateStrategy updateStrategy, AppDataInfo appDataInfo) {
        // Combines the server's package info, the plan config and local app info into one object,
        // which OTAUpdateManager's checkProperties, checkVersion and checkMD5 all receive.
        CheckPropertiesPoint checkPropertiesPoint = new CheckPropertiesPoint();
        checkPropertiesPoint.appVersion = getUpdatePackageInfoResult.getAppVersion();
        checkPropertiesPoint.md5 = getUpdatePackageInfoResult.getMd5();
        checkPropertiesPoint.osVersion = getUpdatePackageInfoResult.getOsVersion();
        checkPropertiesPoint.romSupplier = getUpdatePackageInfoResult.getSupplier();
        checkPropertiesPoint.deviceSupplier = getUpdatePackageInfoResult.getDeviceSupplier();
        checkPropertiesPoint.supplier = getUpdatePackageInfoResult.getSupplier();
        checkPropertiesPoint.supplierMd5 = getUpdatePackageInfoResult.getSupplierMd5();
        checkPropertiesPoint.appId = appUpdateConfig.appId;
        checkPropertiesPoint.planId = appUpdateConfig.planId;
        // The OSS file key also supplies the local file name in startDownloadTask.
        checkPropertiesPoint.key = getUpdatePackageInfoResult.fileKey;
        checkPropertiesPoint.needReboot = appUpdateConfig.needReboot;
        checkPropertiesPoint.restrictiveCondition = appUpdateConfig.restrictiveCondition;
        checkPropertiesPoint.isRollback = appUpdateConfig.isRollback;
        checkPropertiesPoint.packageName = appDataInfo.packageName;
        checkPropertiesPoint.appType = appDataInfo.appType;
        checkPropertiesPoint.updateStrategy = updateStrategy;
        return checkPropertiesPoint;
    }

    public void startDownloadPackage(final AppUpdateConfig appUpdateConfig, String url, final
            UpdateStrategy updateStrategy, final CheckPropertiesPoint checkPropertiesPoint) {

        // A normal upgrade stops while its app is marked as rolling back; a rollback config itself
        // passes because of its own isRollback flag.
        if (isRollback(appUpdateConfig.appId) && !appUpdateConfig.isRollback) {
            String msg = "app正在回滚，停止下载";
            UpdateReporter.getInstance().reportDownloadCanceled(appUpdateConfig.planId, msg);
            return;
        }

        OTAUpdateManager.updateTrackI(TAG, "开始下载升级包 ===> 是否强制安装:" + updateStrategy.forceInstall() + ", 是否卸载安装:" + updateStrategy.cleanInstall());

        final AppDataInfo appDataInfo = AppInfoManager.getInstance().getAppInfo(appUpdateConfig.appId);
        if (appDataInfo == null) {
            UpdateReporter.getInstance().reportDownloadFailed(appUpdateConfig.planId,
                    "该应用不支持升级：" + appUpdateConfig.appId);
            return;
        }

        //检查版本号
        boolean checkVersion = OTAUpdateManager.getInstance().checkVersion(appDataInfo.appType, appUpdateConfig.targetVersion, checkPropertiesPoint);
        if (!checkVersion) {
            // A failed version check is reported as an invalid update rather than as a download
            // failure.
            UpdateReporter.getInstance().reportUpdateInvalid(checkPropertiesPoint.planId, "应用版本校验失败");
            return;
        }

        // The anonymous listener captures this plan's config, check point and app info, so every
        // callback reports against this planId.
        UpdateManager.getInstance().setOnDownloadCompleteListener(new UpdateManager.OnDownloadCompleteListener() {

            // Last percentage reported, used so each 5% step is reported once.
            private int lastProcess = 0;

            @Override
            public void onStartDownload(long downloadId) {
                // Records the download id with an empty path; checkUpdateFileAndInstall fills in
                // the path after the MD5 check passes.
                UpdateStorageManager.getInstance().setUpdateParamInfo(appUpdateConfig.appId, downloadId, "");
            }

            @Override
            public void onDownloadComplete(final String filePath, int status, final String reason, final long downloadId) {
                // Reset so the next download on this listener reports progress from zero.
                lastProcess = 0;
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Hashing and install are posted to ScheduleManager rather than run inside the
                    // download callback.
                    ScheduleManager.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            String path = null;
                            try {
                                path = new URI(filePath).getPath();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                                OTAUpdateManager.updateTrackE(TAG, "升级包文件获取失败:path=,error=" + e);
                                UpdateReporter.getInstance().reportDownloadFailed(checkPropertiesPoint.planId, "升级包文件下载失败：error=" + e.getMessage());
                                return;
                            }
                            checkUpdateFileAndInstall(path, downloadId, appUpdateConfig, checkPropertiesPoint, appDataInfo);
                        }
                    });


                } else if (status == DownloadManager.STATUS_FAILED) {
                    // On failure the rollback check runs first, so a cancelled upgrade is reported
                    // as canceled instead of counted as a retry.
                    if (isRollback(appUpdateConfig.appId) && !appUpdateConfig.isRollback) {
                        String msg = "app正在回滚，取消下载";
                        UpdateReporter.getInstance().reportDownloadCanceled(appUpdateConfig.planId, msg);
                        return;
                    }

                    lastProcess = 0;
                    // Clears the updating flag and removes the failed task from the system
                    // DownloadManager, so the task does not linger.
                    setUpdating(false);
                    // 删除下载包
                    UpdateUtils.removeDownloadTask(mContext, downloadId);
                    retryCount = retryCount + 1;
                    String msg = "下载中出现异常 正在重试下载！错误原因:" + reason + " 重试次数:" + retryCount;
                    UpdateReporter.getInstance().reportDownloading(appUpdateConfig.planId, msg);
                    if (retryCount <= MAX_RETRY_COUNT && retryCount % 2 == 0) {
                    }
                }
            }

            @Override
            public void onDownloadProcess(long downloadId, float process) {
                // 处理升级包下载进度
                int currentProcess = (int) process;
                // 100% is never sent as progress, because completion is reported through
                // onDownloadComplete and the install steps.
                if (currentProcess == 100) {
                    return;
                } else if (lastProcess != currentProcess && currentProcess % 5 == 0) {
                    lastProcess = currentProcess;
                    if (lastProcess == 100) {
                        return;
                    } else {
                        String msg = "升级包下载中，进度：" + lastProcess + "%";
                        UpdateReporter.getInstance().reportDownloading(appUpdateConfig.planId, msg);
                    }
                }
            }
        });

        // Each app downloads into its own folder, for example OTAResource/package/ followed by the
        // appId.
        TBCDownloadManager.getInstance().setDownloadDirectory("OTAResource/package/" + appUpdateConfig.appId);
        if (!TextUtils.isEmpty(url)) {
            // startDownloadTask marks the helper as updating before the download begins.
            startDownloadTask(url, checkPropertiesPoint.key, checkPropertiesPoint.appId);
            UpdateReporter.getInstance().reportDownloading(appUpdateConfig.planId, "开始下载安装包");
        } else {
            UpdateReporter.getInstance().reportDownloadFailed(appUpdateConfig.planId, "下载包url为空，下载失败");
        }
    }

    /**
     * 升级包文件校验，并执行安装
     *  @param path
     * @param downloadId
     * @param appUpdateConfig
     * @param checkPropertiesPoint
     * @param appDataInfo
     */
    private void checkUpdateFileAndInstall(String path, long downloadId,
            AppUpdateConfig appUpdateConfig, CheckPropertiesPoint checkPropertiesPoint, AppDataInfo appDataInfo) {
        // A rollback may begin while the download runs, so the check is repeated before hashing
        // and install.
        if (isRollback(appUpdateConfig.appId) && !appUpdateConfig.isRollback) {
            String msg = "app正在回滚，取消安装";
            UpdateReporter.getInstance().reportDownloadCanceled(appUpdateConfig.planId, msg);
            return;
        }

        if (TextUtils.isEmpty(path)) {
            String msg = "升级包下载失败，本地文件路径为空";
            UpdateReporter.getInstance().reportDownloadFailed(appUpdateConfig.planId, msg);
            return;
        }

        OTAUpdateManager.updateTrackI(TAG, "升级包下载成功，开始验证md5");
        //获取md5
        OTAUpdateManager.updateTrackI(TAG, "开始计算文件md5值");
        // elapsedRealtime is monotonic, so the logged hashing time is not affected by wall-clock
        // changes.
        long start = SystemClock.elapsedRealtime();
        String fileMd5 = UpdateUtils.getMD5(path);
        OTAUpdateManager.updateTrackI(TAG, "计算文件md5值完成，耗时：" + (SystemClock.elapsedRealtime() - start) + "ms");

        // An empty hash from UpdateUtils.getMD5 ends the plan as an install failure, because the
        // checksum cannot be compared.
        if (TextUtils.isEmpty(fileMd5)) {
            OTAUpdateManager.updateTrackE(TAG, "升级包文件md5值为空，无法升级");

            UpdateReporter.getInstance().reportInstallFailed(appUpdateConfig.planId, "生成安装包md5失败");
            return;
        }
        //自定义md5校验逻辑
        Boolean checkMD5 = OTAUpdateManager.getInstance().checkMD5(appDataInfo.appType, fileMd5, path, checkPropertiesPoint);
        // On a mismatch the file and download task are removed and the updating flag is cleared;
        // no report is sent from here, and checkMD5 only logs the reason.
        if (!checkMD5) {
            OTAUpdateManager.updateTrackI(TAG, "删除下载任务和文件:path=" + path);
            // 删除文件
            FileUtils.deleteQuietly(new File(path));
            // 删除下载包
            UpdateUtils.removeDownloadTask(mContext, downloadId);

            setUpdating(false);
            return;
        }

        UpdateReporter.getInstance().reportWaitInstall(appUpdateConfig.planId, "开始执行安装");

        // Only a verified path is stored under this key.
        dataKeeper.put("key_apk_file_path", path);

        // Completes the entry begun in onStartDownload for this appId, now with the verified local
        // path.
        UpdateStorageManager.getInstance().setUpdateParamInfo(String.valueOf(appUpdateConfig.appId), downloadId, path);

        // 开始安装方法调用
        startInstallPackage(appUpdateConfig, checkPropertiesPoint, path);
    }

    /**
     * 开始安装升级包
     *
     * @param appUpdateConfig
     * @param checkPropertiesPoint
     * @param path
     */
    public void startInstallPackage(AppUpdateConfig appUpdateConfig, CheckPropertiesPoint checkPropertiesPoint, String path) {
        OTAUpdateManager.updateTrackI(TAG, "下载校验成功，等待安装");
        // Copied into a final local so the install listener below can report against the plan.
        final long planId = appUpdateConfig.planId;
        UpdateManager.getInstance().setOnInstallCompleteListener(new UpdateManager.OnInstallCompleteListener() {
            @Override
            public void onInstallComplete(boolean success, int statusCode, String statusMessage) {
                if (success) {
                    UpdateReporter.getInstance().reportInstallSuccess(planId, "应用升级成功");
                } else {
                    UpdateReporter.getInstance().reportInstallFailed(planId, "应用安装失败：" + statusMessage);
                }
            }
        });
        // 安装的是本应用时进程会被结束，下次启动由 WUpgrade.checkLastInstallation 上报结果
        WUpgrade.recordInstallationInfo(appUpdateConfig.targetVersion, planId);
        UpdateReporter.getInstance().reportInstalling(planId, "应用开始安装中");
        // Hands the verified path to the installer; the result comes back through the listener
        // registered above.
        AndroidOInstaller.install(mContext, path);
    }

    /**
     * 开始下载升级包
     *
     * @param url
     * @param key
     * @param appId
     */
    public void startDownloadTask(String url, String key, String appId) {
        // Throws IllegalStateException if init has not run.
        checkInit();
        // The local file name comes from the OSS key, not from the download URL.
        String fileName = FileUtils.getFileNameByPath(key);

        // Set before the download starts; it is cleared on a failed download, on an MD5 mismatch
        // and by init.
        setUpdating(true);

        TBCDownloadManager.getInstance().startDownload(url, fileName);
    }

    /**
     * 设置当前是否正在升级的标志
     */
    private void setUpdatingFlag(boolean isUpdating) {
        // Failures are logged and swallowed, so setUpdating still updates the in-memory flag when
        // the stored copy cannot be written.
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("app_share_for_manager",
                    Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
            sharedPreferences.edit().putBoolean("isUpdating", isUpdating).apply();
        } catch (Exception ex) {
            WLog.e(TAG, "setUpdatingFlag error=" + ex.getMessage());
        }
    }

    /**
     * A separate download path through UpdateManager.startService, which passes the host package
     * name; it registers no listeners and reports nothing itself.
     */
    public void startService(UpdateInfo info) {
        checkInit();

        // An empty URL is only logged here, not reported to any plan.
        if (!TextUtils.isEmpty(info.url)) {
            String fileName = FileUtils.getFileNameByPath(info.key);
            UpdateManager.getInstance().startService(mContext, info.updateType, info.url, fileName,
                    mContext.getPackageName(), null);
        } else {
            WLog.e(TAG, "无法执行下载任务,升级包url不存在");
        }
    }

    /**
     * Synchronized, so the in-memory field and the stored flag are changed together by one caller
     * at a time.
     */
    public synchronized void setUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
        setUpdatingFlag(isUpdating);
    }

    public synchronized boolean getUpdating() {
        return isUpdating;
    }

    /**
     * Values are only put as primitive booleans, so the lookup unboxes a real value whenever the
     * key is present.
     */
    public boolean isRollback(String appId) {
        if (rollbackStatusMap.containsKey(appId)) {
            return rollbackStatusMap.get(appId);
        } else {
            return false;
        }
    }

    public void setRollback(String appId, boolean status) {
        rollbackStatusMap.put(appId, status);
    }

    public void saveUpdateInfo(AppUpdateConfig appUpdateConfig) {
        // A null config is ignored, so whatever was saved before stays in place.
        if (appUpdateConfig == null) {
            return;
        }
        // Stored as JSON under one key, so only the latest config is kept.
        dataKeeper.put("key_app_update_config_info", JSON.toJSONString(appUpdateConfig));
    }

    /**
     * Never returns null: a parse exception is logged, and both that case and a null parse result
     * give a fresh default AppUpdateConfig.
     */
    public AppUpdateConfig getAppUpdateConfig() {
        AppUpdateConfig appUpdateConfig = null;
        try {
            appUpdateConfig = JSON.parseObject(dataKeeper.get("key_app_update_config_info", ""),
                    AppUpdateConfig.class);
        } catch (Exception e) {
            WLog.e(TAG, "get getAppUpdateConfig from  storage error!");
        }

        if (appUpdateConfig == null) {
            appUpdateConfig = new AppUpdateConfig();
        }
        return appUpdateConfig;
    }

    /**
     * Invoked only from startDownloadTask and startService; the other entry points do not check
     * initialization.
     */
    private void checkInit() {
        if (!isInit) {
            throw new IllegalStateException("AppUpdateHelper need initialize! please call init() firstly!!");
        }
    }
}

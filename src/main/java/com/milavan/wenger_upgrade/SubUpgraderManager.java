/*
 * Runs firmware OTA for one sub-device from a singleton. A check request builds an app name from
 * four identifiers and queues work on a single background thread. That work reads the installed
 * version, confirms installer support, looks up the registered device id, reports the version and
 * runs a sync step that returns the package result. If an upgrade is needed, a local file with a
 * matching MD5 is reused; otherwise the package is downloaded and its MD5 verified, with progress
 * sent to the update reporter. callbackListener records whether a package is ready, and a later
 * startOTA installs it only when that flag is set.
 */
package com.milavan.wenger_upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.milavan.android.updatemanager.UpdateManager;
import com.milavan.android.updatemanager.UpdateUtils;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_init.manager.DevicesManager;
import com.milavan.wenger_upgrade.installer.Installer;
import com.milavan.wenger_upgrade.installer.XoneAppType;
import com.milavan.wenger_upgrade.installer.XoneInstallerManager;
import com.milavan.wenger_upgrade.process.NewUpgradePackageResult;
import com.milavan.wenger_upgrade.process.SubOTAFlowSyncStep;
import com.milavan.wenger_upgrade.sub.CheckListener;
import com.milavan.wenger_upgrade.upgrader.SubDeviceUpdateReporter;
import com.milavan.wenger_upgrade.upgrader.TBCDownloadManager;
import com.milavan.wenger_upgrade.upgrader.model.AppDataInfo;
import com.milavan.wenger_upgrade.upgrader.model.UpdateAppInfoRequest;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubUpgraderManager {
    public static final String TAG = "SubUpgraderManager";

    /**
     * A single worker thread runs the synchronous parts of checks and installs one at a time, in
     * submission order. The download itself continues through TBCDownloadManager's listener
     * callbacks.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private static final SubUpgraderManager ourInstance = new SubUpgraderManager();

    public static SubUpgraderManager getInstance() {
        return ourInstance;
    }

    private SubUpgraderManager() {
    }

    private Context mApplicationContext;
    /**
     * Written only by callbackListener. It becomes true once a verified package is ready, and
     * startOTA requires it.
     */
    private boolean newOTA = false;
    /**
     * Busy flag for a check. It is set when the check begins and cleared in callbackListener.
     */
    private boolean isUpgrading = false;

    private String productCode;
    private String subDeviceId;

    /**
     * Holds the latest sync result. Its MD5, flow id, version and force flag are read again by the
     * download, verification and install steps.
     */
    private NewUpgradePackageResult mPackageResult;
    /**
     * Plan id sent with every reporter call. It is reset to 0 at the start of each check, so an
     * early failure never carries an earlier plan's id.
     */
    private long currentPlanId;
    /**
     * The last whole percent sent as download progress. It keeps each multiple of five from being
     * reported more than once.
     */
    private int lastProcess = 0;
    /**
     * Must run before a check, because startCheck reads productCode and calls toLowerCase on
     * subDeviceId.
     */
    public void initCheck(String productCode, String subDeviceId) {
        this.productCode = productCode;
        this.subDeviceId = subDeviceId;
    }

    public void startCheck(String subDeviceType, String firmwareType, String supplier, String model, CheckListener listener) {
        // The identifiers are joined with underscores; for example "lock", "mcu", "s1", "m2" give
        // "lock_mcu_s1_m2". This name is used for installer lookups and version reports.
        final String appName = subDeviceType + "_" + firmwareType + "_" + supplier + "_" + model;
        mApplicationContext = WBasic.getContext();

        // Any exception thrown in the check is turned into a failed result for the listener. Going
        // through callbackListener also clears the busy flag.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    startCheck(appName, listener);
                } catch (Exception e) {
                    callbackListener(listener, false, false, "startCheck error: " + e.getMessage());
                }
            }
        });


    }

    public void startOTA(String subDeviceType, String firmwareType, String supplier, String model) {
        final String appName = subDeviceType + "_" + firmwareType + "_" + supplier + "_" + model;
        mApplicationContext = WBasic.getContext();
        // Install errors are only logged; no listener is involved in this path.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    startOTA(appName);
                } catch (Exception e) {
                    WLog.e(TAG, "startOTA error: " + e.getMessage());
                }
            }
        });

    }

    private void startCheck(String appName , CheckListener listener) {
        WLog.i(TAG, "startCheck appName: " + appName);

        // A second check during a running one is refused by calling the listener directly. This
        // leaves isUpgrading and newOTA as they are.
        if (isUpgrading) {
            listener.onResult(false, false, "正在检测更新中");
            return;
        }

        isUpgrading = true;

        currentPlanId = 0;
        String currentVersion = obtainVersion(appName);

        // A failed version read yields NULL_VERSION from obtainVersion, so both an empty result
        // and that marker end the check here.
        if (StringUtil.isNull(currentVersion) || StringUtil.equals(currentVersion, Installer.NULL_VERSION)) {
            callbackListener(listener, false, false, "获取固件版本失败");
            return;
        }

        boolean obtainSupport = obtainSupport(appName, currentVersion);
        if (!obtainSupport) {
            callbackListener(listener, false, false, "此设备不支持固件OTA");
            return;
        }

        // The registration lookup uses the lower-cased sub-device id.
        String deviceId = DevicesManager.getDeviceRegisterDeviceId(productCode, subDeviceId.toLowerCase());
        if (StringUtil.isNull(deviceId)) {
            callbackListener(listener, false, false, "此设备未注册");
            return;
        }

        // The version report is asynchronous, and its outcome does not affect the rest of the
        // check.
        reportAppVersion(deviceId, productCode, appName, currentVersion);

        NRPFResult result = new SubOTAFlowSyncStep(
                deviceId,
                productCode,
                appName,
                currentVersion
        ).run();

        WLog.d(TAG, "SubOTAFlowSyncStep result: " + JSON.toJSONString(result));

        if (!result.isSuccess()) {
            callbackListener(listener, false, false, "SubOTAFlowSyncStep error: " + result.getError());
            return;
        }

        // The sync step's data is cast to NewUpgradePackageResult. Later steps dereference it.
        mPackageResult = (NewUpgradePackageResult) result.getData();

        if (!mPackageResult.isNeedUpgrade()) {
            callbackListener(listener, false, false, "当前已是最新版本！");
            return;
        }


        currentPlanId = mPackageResult.getPlanId();

        // The reporter is given the device and product before any of the reporting calls below use
        // currentPlanId.
        SubDeviceUpdateReporter.getInstance().init(deviceId, productCode);

        // A package already on disk with the right MD5 skips the download entirely and is reported
        // ready at once.
        if (beforeDownload(mPackageResult)) {
            callbackListener(listener, true, mPackageResult.isForce(), "安装固件已下载，已准备好OTA");
            return;
        }

        if (StringUtil.isNull(mPackageResult.getPackageUrl())) {
            callbackListener(listener, false, false, "获取下载包链接失败");
            return;
        }

        startDownload(mPackageResult, listener);

    }

    /**
     * Builds the expected path as external storage, then the download directory, then
     * "md5_flowId"; for example MD5 "ab12" and flow 7 give ".../ab12_7". It returns true only if
     * that file exists and its computed MD5 equals the expected one. A URISyntaxException leaves
     * md5 null, so it returns false.
     */
    private boolean beforeDownload(NewUpgradePackageResult packageResult) {
        String fileName = packageResult.getMd5() + "_" + packageResult.getFlowId();
        String apkPath = Environment.getExternalStorageDirectory() + "/" + TBCDownloadManager.getInstance().getDownloadDirectory(mApplicationContext) + "/" + fileName;
        File file = new File(apkPath);
        boolean exists = file.exists();
        if (exists) {
            String md5 = null;
            try {
                md5 = UpdateUtils.getMD5(new URI(apkPath).getPath());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (!StringUtil.isNull(md5) && StringUtil.equals(md5, packageResult.getMd5())) {
                return true;
            }
        }

        return false;
    }

    private void startDownload(NewUpgradePackageResult packageResult, CheckListener listener) {
        WLog.i(TAG, "开始下载安装包");
        SubDeviceUpdateReporter.getInstance().reportDownloading(currentPlanId, "开始下载升级包");

        String packageUrl = packageResult.getPackageUrl();
        // Uses the same "md5_flowId" name that beforeDownload and startOTA use to locate the file.
        String fileName = packageResult.getMd5() + "_" + packageResult.getFlowId();

        TBCDownloadManager.getInstance().startDownload(packageUrl, fileName, new UpdateManager.OnDownloadCompleteListener() {
            @Override
            public void onStartDownload(long downLoadID) {
                WLog.d(TAG, "onStartDownload: " + downLoadID);
            }

            @Override
            public void onDownloadComplete(String apkPath, int status, String statusText, long downloadId) {
                WLog.d(TAG, "onDownloadComplete apkPath: " + apkPath + " status: " + status + " reason: " + statusText + " downloadId: " + downloadId);
                // Only the successful and failed statuses are acted on; any other status is just
                // logged. On failure the download task is removed and the listener receives the
                // reason.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // 下载成功
                    checkPackage(apkPath, packageResult.getMd5(), listener);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // 下载失败
                    WLog.d(TAG, "Download fail isUpgrading =  " + isUpgrading);
                    SubDeviceUpdateReporter.getInstance().reportDownloadFailed(currentPlanId, "下载中出现异常, 错误原因:" + statusText);
                    UpdateUtils.removeDownloadTask(mApplicationContext, downloadId);

                    callbackListener(listener, false, false, "下载中出现异常, 错误原因:" + statusText);
                }
            }

            @Override
            public void onDownloadProcess(long downloadId, float process) {
                WLog.d(TAG, "onDownloadProcess: " + downloadId + ":" + process);
                // Progress is truncated to a whole percent. For example, 37.8 becomes 37 and is
                // skipped, while 40.2 becomes 40 and is reported once. A value of 100 is ignored
                // because completion is handled by onDownloadComplete.
                int percent = (int) process;
                if (percent == 100) {
                    return;
                }

                if (lastProcess != percent && percent % 5 == 0) {
                    lastProcess = percent;

                    if (lastProcess != 100) {
                        SubDeviceUpdateReporter.getInstance().reportDownloading(currentPlanId, "升级包下载中，进度：" + lastProcess + "%");
                    }
                }

            }
        });
    }

    /**
     * The path from the download manager is parsed as a URI and only its path part is hashed. An
     * exception is reported as a download failure, and an MD5 mismatch as an install failure. A
     * match reports "waiting to install" and tells the listener the package is ready, passing the
     * force flag from mPackageResult.
     */
    private void checkPackage(String apkPath, String fileMd5, CheckListener listener) {
        String localMd5 = null;
        try {
            localMd5 = UpdateUtils.getMD5(new URI(apkPath).getPath());
            WLog.d(TAG, "localMd5: " + localMd5 + " fileMd5: " + fileMd5);
        } catch (Exception e) {
            WLog.e(TAG, "checkPackage: " + e.getMessage());
            SubDeviceUpdateReporter.getInstance().reportDownloadFailed(currentPlanId, "升级包文件下载失败：error=" +e.getMessage());
            callbackListener(listener, false, false, "升级包文件下载失败：error=" +e.getMessage());
            return;
        }

        if (StringUtil.isNull(localMd5) || !StringUtil.equals(localMd5, fileMd5)){
            SubDeviceUpdateReporter.getInstance().reportInstallFailed(currentPlanId, "生成安装包md5失败");
            callbackListener(listener, false, false, "生成安装包md5失败");
        } else {
            SubDeviceUpdateReporter.getInstance().reportWaitInstall(currentPlanId, "开始执行安装");
            callbackListener(listener, true, mPackageResult.isForce(), "安装固件下载完成，已准备好OTA");
        }
    }

    private void startOTA(String appName) {
        WLog.i(TAG, "startOTA appName: " + appName);
        // Needs a previous check that ended with a ready package. Otherwise there is nothing to
        // install and the call only logs.
        if (!newOTA || mPackageResult == null) {
            WLog.i(TAG, "not check have new OTA");
            return;
        }

        String fileName = mPackageResult.getMd5() + "_" + mPackageResult.getFlowId();
        // Rebuilds the same path that beforeDownload checks, so the install reads the verified
        // file.
        String apkPath = Environment.getExternalStorageDirectory() + "/" + TBCDownloadManager.getInstance().getDownloadDirectory(mApplicationContext) + "/" + fileName;
        WLog.i(TAG, "fileName: " + fileName + " apkPath: " + apkPath);

        SubDeviceUpdateReporter.getInstance().reportInstalling(currentPlanId, "应用开始安装中");
        // The boolean returned by the installer alone decides whether success or failure is
        // reported.
        boolean result = executeInstall(appName, mPackageResult.getAppVersion(), apkPath);
        if (result) {
            SubDeviceUpdateReporter.getInstance().reportInstallSuccess(currentPlanId, "应用升级成功");
        } else {
            SubDeviceUpdateReporter.getInstance().reportInstallFailed(currentPlanId, "应用安装失败");
        }

        WLog.i(TAG, "startOTA executeInstall success: " + result);
    }

    private boolean obtainSupport(String appName, String currentVersion) {
        WLog.i(TAG, "obtainSupport appName: " + appName + " version: " + currentVersion);
        try {
            // An installer exception counts as unsupported, which stops the check.
            return XoneInstallerManager.getInstance().obtainSupport(XoneAppType.SUBDEVICE_APP, appName, currentVersion, null);
        } catch (Exception e) {
            WLog.e(TAG, "obtainSupport error: " + e.getMessage());
            return false;
        }
    }


    private String obtainVersion(String appName) {
        WLog.i(TAG, "obtainVersion appName: " + appName);
        try {
            // An exception maps to NULL_VERSION, which startCheck treats as a failed version read.
            return XoneInstallerManager.getInstance().obtainVersion(XoneAppType.SUBDEVICE_APP, appName, null);
        } catch (Exception e) {
            WLog.e(TAG, "obtainVersion error: " + e.getMessage());
            return Installer.NULL_VERSION;
        }
    }

    private boolean executeInstall(String appName, String newVersion, String filePath) {
        String step = XoneInstallerManager.INSTALL;
        WLog.i(TAG, "executeInstall appName: " + appName + " version: " + newVersion + " filePath: " + filePath);
        try {
            // Runs the INSTALL step with the new version and file path. An exception is logged and
            // counted as a failed install.
            return XoneInstallerManager.getInstance().executeStep(step, XoneAppType.SUBDEVICE_APP, appName, newVersion, filePath, null);
        } catch (Exception e) {
            WLog.e(TAG, "executeInstall error: " + e.getMessage());
            return false;
        }
    }

    private void callbackListener(CheckListener listener, boolean newOTA, boolean isForce, String message) {
        // The listener is notified before the busy flag is cleared and the newOTA result is
        // stored.
        listener.onResult(newOTA, isForce, message);

        WLog.i(TAG, "###SUB###, newOTA: " + newOTA + "force: " + isForce + " message: " + message);
        isUpgrading = false;
        this.newOTA = newOTA;
    }
    /**
     * 上报版本信息
     */
    private void reportAppVersion(String deviceId, String productCode, String appName, String appVersion) {
        // A one-entry list with the app name and version is serialised to a JSON string and stored
        // in the request's appList field. The request is sent asynchronously, and its success or
        // error is only logged.
        List<AppDataInfo> appList = new ArrayList();
        AppDataInfo appDataInfo = new AppDataInfo();
        appDataInfo.appId = appName;
        appDataInfo.appVersion = appVersion;
        appList.add(appDataInfo);
        UpdateAppInfoRequest request = new UpdateAppInfoRequest();
        request.deviceId = deviceId;
        request.productCode = productCode;
        request.appList = JSON.toJSONString(appList);
        WLog.d(TAG, "reportAppVersion request: " + JSON.toJSONString(request));

        HttpHelper.asyncRequest(request, null, new HttpHelper.CallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                WLog.i(TAG, "reportAppVersion onSuccess.");
            }

            @Override
            public void onError(HttpResponse.Error error) {
                WLog.e(TAG, "reportAppVersion onError:" + error.msg);
            }
        });

    }
}

/*
 * Reports this device's own upgrade progress for a plan to the server, and keeps the last reported
 * status for each plan in UpdateStorageManager, the same records SubDeviceUpdateReporter uses. The
 * reportX methods drop negative plan ids, log through OTAUpdateManager and call reportStatus.
 * reportStatus validates the transition, saves or clears the record, and sends a SyncStatusRequest
 * asynchronously. Device id and product code come from WBasic on every request, so no init is
 * needed. A failed send is rescheduled on a single-thread executor with a growing delay.
 */
package com.milavan.wenger_upgrade.upgrader;

import android.content.Context;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_upgrade.upgrader.model.SyncStatusRequest;
import com.milavan.wenger_upgrade.upgrader.model.UpdateStatus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdateReporter {

    private static final String TAG = "UpdateReporter";

    /**
     * planStatus sent with ordinary progress; it is the default for the shorter reportStatus
     * overloads.
     */
    public static final int STATUS_UPDATE = 0x1;
    /**
     * planStatus sent only when a download or an install is cancelled.
     */
    public static final int STATUS_ROLLBACK = 0x2;
    /**
     * With the first send, a fail status gets at most 11 attempts.
     */
    private static final int MAX_RETRY_COUNT = 10;

    private Context mContext;
    private static UpdateReporter instance = new UpdateReporter();

    /**
     * Retries run one at a time on this executor's thread, each after its own delay.
     */
    private final ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);


    public static UpdateReporter getInstance() {
        return instance;
    }

    private UpdateReporter() {
    }

    public void reportStatus(long planId, UpdateStatus status, int planStatus, String msg) {
        reportStatus(planId, status, planStatus, msg, null, 0);
    }

    /**
     * count is 0 for a new report and goes up by one with each retry, which affects both the
     * validity check and the retry cap.
     */
    public void reportStatus(final long planId, final UpdateStatus status, final int planStatus, final String msg, final ReportCallback callback, final int count) {
        WLog.i(TAG, "上报升级状态信息：planId=" + planId + ",status=" + UpdateStatus.getMsg(status.status));

        // Plan id 0 stops here after logging, because the wrappers reject only negative ids.
        if (0 == planId) {
            return;
        }

        // 校验上报的状态是否合法
        SyncStatusRequest request = new SyncStatusRequest();
        request.planId = planId;
        request.msg = msg;
        request.status = status.status;
        request.planStatus = planStatus;
        // Identity is read fresh on every attempt, so a retry picks up any change in WBasic's
        // values.
        request.deviceId = WBasic.getUniqueId();
        request.productCode = WBasic.getProductCode();

        int curStatus = UpdateStorageManager
                .getInstance().getUpdateStatus(String.valueOf(planId));

        // The report is skipped unless UpdateStatus accepts the move from the stored status; the
        // first attempt of a fail status is the only exception, so retries are checked again.
        if (!UpdateStatus.isValidStatus(curStatus, status.status) && !(count == 0 && UpdateStatus.isFailStatus(status.status))) {
            WLog.e(TAG, "上报状态不合法：planId=" + planId + ",status=" + UpdateStatus.getMsg(status.status));
            return;
        }

        //2、失败状态删除本地保存的记录
        if (UpdateStatus.isFailStatus(status.status)) {
            // The stored record changes before sending, so a later report is checked against this
            // status even if the upload fails.
            UpdateStorageManager.getInstance().removeUpdateStatus(String.valueOf(planId));
        } else {
            //3 持久化保存当前上报状态
            UpdateStorageManager.getInstance().setUpdateStatus(String.valueOf(planId), status.status);
        }

        HttpHelper.asyncRequest(request, null, new HttpHelper.CallBack<Void>() {
            @Override
            public void onSuccess(Void data) {

                if (callback != null) {
                    callback.onSuccess(data);
                }

                WLog.i(TAG, "上报升级状态成功：planId=" + planId + ",status=" + UpdateStatus.getMsg(status.status));
            }

            @Override
            public void onError(HttpResponse.Error error) {

                // The callback's onError runs on every failed attempt; onSuccess runs once, when a
                // send finally succeeds.
                if (callback != null) {
                    callback.onError(error);
                }

                //失败进行重试
                int nowCount = count + 1;
                WLog.e(TAG, "上报升级状态失败：planId=" + planId + ",status=" + UpdateStatus.getMsg(status.status) + ", error:" + error.msg);
                retryReport(planId, status, planStatus, msg, callback, nowCount);
            }
        });

    }

    private void retryReport(final long planId, final UpdateStatus status, final int planStatus, final String msg, final ReportCallback callback, final int count) {
        // Reaching count 11 ends the retries for a fail status; the cap is checked only for fail
        // statuses.
        if (UpdateStatus.isFailStatus(status.status) && count > MAX_RETRY_COUNT) {
            WLog.e(TAG, "升级计划" + planId + "达到最大失败重试次数");
            return;
        }

        // Delay grows by ten seconds per attempt: count 1 gives 10,500 ms and count 5 gives 50,500
        // ms.
        long delay = count * 10 * 1000 + 500;

        // 延期操作
        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                UpdateReporter.this.reportStatus(planId, status, planStatus, msg, callback, count);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public void reportStatus(long planId, UpdateStatus status, String msg) {
        reportStatus(planId, status, STATUS_UPDATE, msg);
    }

    /**
     * Same as the three-argument form, but the callback hears about each outcome.
     */
    public void reportStatus(long planId, UpdateStatus status, String msg, ReportCallback callback) {
        reportStatus(planId, status, STATUS_UPDATE, msg, callback, 0);
    }

    public void reportUpdateInvalid(long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackI(TAG, "[无效的安装包]" + msg);

        reportStatus(planId, UpdateStatus.INVALID, msg);
    }

    public void reportDownloading(long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackI(TAG, "[下载中]" + msg);
        reportStatus(planId, UpdateStatus.PACKAGE_DOWNLOADING, msg);
    }

    public void reportDownloadCanceled(long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackE(TAG, "[取消安装]" + msg);
        reportStatus(planId, UpdateStatus.CANCEL_PACKAGE_DOWNLOAD, STATUS_ROLLBACK, msg);
        // Runs right after the report is queued, before the server answers.
        AppUpdateHelper.getInstance().setUpdating(false);
    }

    public void reportDownloadFailed(final long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackE(TAG, "[下载失败] " + msg);
        // The plan's status record is removed only once the server accepts the report.
        reportStatus(planId, UpdateStatus.PACKAGE_DOWNLOAD_FAIL, msg, new ReportCallback() {
            @Override
            void onSuccess(Object data) {
                UpdateStorageManager.getInstance().removeUpdateStatus(String.valueOf(planId));
            }

            @Override
            void onError(HttpResponse.Error error) {

            }
        });
        AppUpdateHelper.getInstance().setUpdating(false);
    }

    public void reportWaitInstall(long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackI(TAG, "[等待安装] " + msg);
        reportStatus(planId, UpdateStatus.INSTALL_WAITING, msg);
    }

    public void reportInstalling(long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackI(TAG, "[安装中] " + msg);
        reportStatus(planId, UpdateStatus.INSTALL_PROCESSING, msg);
    }

    public void reportInstallSuccess(final long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackI(TAG, "[安装成功] " + msg);
        // On acceptance, the update result and the plan's status record are both cleared.
        reportStatus(planId, UpdateStatus.INSTALL_SUCCESS, msg, new ReportCallback() {
            @Override
            void onSuccess(Object data) {
                //成功删除本地状态的同时删除升级结果文件
                UpdateStorageManager.getInstance().removeUpdateResult();
                UpdateStorageManager.getInstance().removeUpdateStatus(String.valueOf(planId));
            }

            @Override
            void onError(HttpResponse.Error error) {

            }
        });
        AppUpdateHelper.getInstance().setUpdating(false);
    }

    public void reportInstallFailed(long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackE(TAG, "[安装失败] " + msg);

        // Clears only the update result once the server accepts the report.
        reportStatus(planId, UpdateStatus.INSTALL_FAILED, msg, new ReportCallback() {
            @Override
            void onSuccess(Object data) {
                UpdateStorageManager.getInstance().removeUpdateResult();
            }

            @Override
            void onError(HttpResponse.Error error) {

            }
        });
        AppUpdateHelper.getInstance().setUpdating(false);
    }

    public void reportInstallCanceled(long planId, String msg) {
        if (planId < 0) {
            return;
        }
        OTAUpdateManager.updateTrackE(TAG, "[取消安装] " + msg);
        reportStatus(planId, UpdateStatus.CANCEL_INSTALL, STATUS_ROLLBACK, msg);

        AppUpdateHelper.getInstance().setUpdating(false);
    }

    /**
     * Methods are package-private, so subclasses must live in this package.
     */
    public static abstract class ReportCallback {
        abstract void onSuccess(Object data);

        abstract void onError(HttpResponse.Error error);
    }
}

/*
 * Runs the app's over-the-air upgrade flow as a single shared instance: a check queries the
 * server, the result decides between notifying, deferring, downloading silently or asking the
 * user, and a finished download is verified by MD5 before the installer is launched. A check can
 * start from startCheck, from the repeating timer task, or from setShowUpgradeDialog when a page
 * allows dialogs and work was deferred. The isUpgrading flag is the shared gate that keeps these
 * entry points from running two flows at once, and each ending path clears it. Work that cannot be
 * shown on the current page is parked in isNeedToCheckUpgrade or mTobeInstallPackage until dialogs
 * are allowed again.
 */
package com.milavan.wenger_upgrade;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.milavan.android.updatemanager.UpdateManager;
import com.milavan.android.updatemanager.UpdateUtils;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.nrpf.NRPFCallback;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.utils.AppUtils;
import com.milavan.wenger_base.utils.ScheduleManager;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_upgrade.process.NewUpgradePackageResult;
import com.milavan.wenger_upgrade.process.QueryOTAFlowStep;
import com.milavan.wenger_upgrade.upgrader.ActivityLifecycleManager;
import com.milavan.wenger_upgrade.upgrader.TBCDownloadManager;
import com.milavan.wenger_upgrade.upgrader.UpdateReporter;
import com.milavan.wenger_upgrade.view.CCLoadingView;
import com.milavan.wenger_upgrade.view.UpgraderDialog;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds all upgrade state in one process-wide instance; init must be called before any check,
 * because mHandler and mApplicationContext are only set there and every toast and loading-view
 * update posts through mHandler.
 */
public class UpgraderManager {
    public final static String TAG = "UpgraderManager" ;
    private Handler mHandler ;
    private Context mApplicationContext ;// 常驻的应用上下文环境，与mActivityContext不是同一个对象
    private Context mActivityContext ; // Activity的上下文环境，可用于开启Activity、Dialog等
    /**
     * Set to true when startCheck begins or when a parked install hint is shown, and set back to
     * false on every path that ends the flow: a failed query, "already latest", deferral, cancel,
     * too many retries, MD5 mismatch, or an install attempt.
     */
    private boolean isUpgrading = false ; // 是否处于更新阶段，检查更新->下载文件->安装中
    /**
     * Set when a check found an upgrade but could not show it, either because the app was in the
     * background or because the page did not allow a dialog; goToCheckUpgrade clears it and runs a
     * fresh automatic check.
     */
    private boolean isNeedToCheckUpgrade ; // 表示有升级包，等App变成前台的时候再检查
    /**
     * Filled only on the silent path, when a verified package could not be offered on the current
     * page; the package's local path is stored on it, and startInstallCompatible clears it.
     */
    private NewUpgradePackageResult mTobeInstallPackage ; // 表示更新包下完了，但没安装，等App变成前台的时候再安装
    private CCLoadingView ccLoadingView ; // 加载动画遮罩
    /**
     * Last download percentage sent to UpdateReporter, so that each multiple of five is reported
     * once even though progress callbacks arrive with fractional values.
     */
    private int lastProcess = 0 ; // 辅助变量，进度
    /**
     * Reset to 0 by startCheck and raised by retryDownload; with MAX_RETRY_COUNT 3, a fourth
     * failure (count 4) stops the retries, which gives one first try plus three retries.
     */
    private int retryCount = 0 ; // 辅助变量，尝试下载次数
    /**
     * Updated on each setShowUpgradeDialog call and passed to ActivityLifecycleManager, which
     * decides together with the package whether a dialog may be shown now.
     */
    private boolean mIsShowDialog = false ; // 当前页面是否允许显示升级弹窗
    /**
     * Cleared at the start of each check and set in checkUpgrade only for automatic checks of
     * packages that ask for a silent download; it suppresses the loading view and sends a verified
     * package to the install hint instead of installing at once.
     */
    private boolean mIfCanSlientDownload = false ; // 是否可以静默下载更新
    /**
     * Plan id from the server result; it is attached to every UpdateReporter call and to the
     * recorded installation info.
     */
    private long currentPlanId ; // 当前计划ID
    /**
     * Class name for the notification's launch intent; while it is empty, checkUpgrade does not
     * take the background-notification branch.
     */
    private String mUpgradeNotificationTargetActivity ; // 更新通知，点击后启动的Activity
    
    private final static String DEFAULT_CHANNEL_ID = "upgrade_channe_01";
    private final static String DEFAULT_CHANNEL_NAME = "Default Channel";
    private final static String DEFAULT_CHANNEL_DES = "This is default channel!";
    private final static int DEFAULT_NOTIFICATION_ID = 10001;
    /**
     * Maximum number of extra download attempts after a failed download; see retryCount.
     */
    private final static int MAX_RETRY_COUNT = 3;
    /**
     * Delay in milliseconds before the first timed check (3 s).
     */
    private final static long DELAY_TIME = 1000 * 3;
    private final static long INTERVAL_TIME = 1000 * 60 * 5;

    /**
     * The task and timer are created together and cleared together, so checking both for null
     * tells whether polling is already running.
     */
    private TimingCheckTask timingCheckTask ; // 轮询任务
    private Timer timingCheckTimer ; // 轮询时钟
    /**
     * Stored by startCheck; showHint only shows toasts for manual checks, and checkUpgrade uses it
     * to skip silent download and deferral so that a manual check always leads to a dialog or a
     * notification.
     */
    private boolean isManual ; // 是否手动检测更新


    /**
     * Created eagerly at class load, so getInstance always returns the same object and never null.
     */
    private static final UpgraderManager ourInstance = new UpgraderManager();

    private UpgraderManager() {}

    public static UpgraderManager getInstance() {
        return ourInstance;
    }

    /**
     * Creates the Handler on the calling thread, so init should be called from the main thread for
     * the toasts and loading-view posts to run there; on API 26+ it also registers the default
     * notification channel that addNotification posts to.
     */
    public void init(Context context){
        mHandler = new Handler() ;
        mApplicationContext = context ;

        // 创建默认渠道
        createNotificationChannel(context, DEFAULT_CHANNEL_NAME, DEFAULT_CHANNEL_DES, DEFAULT_CHANNEL_ID) ;
    }

    /**
     * Resumes deferred work in priority order: a downloaded package waiting for install comes
     * before a pending re-check, and nothing happens while a flow is already in progress.
     */
    private void goToCheckUpgrade(){
        WLog.d(TAG, "go to check upgrade");
        if(isUpgrading){
            return;
        }else if(mTobeInstallPackage != null && ActivityLifecycleManager.getInstance().whetherToShowDialog(mApplicationContext, mIsShowDialog, mTobeInstallPackage)){
            // 有待安装的安装包，且当前页面允许弹窗
            WLog.d(TAG, "to be install package path = " + mTobeInstallPackage.getLocalApkPath());
            // Raising the gate before the dialog blocks timer-driven checks until the user answers
            // the install hint.
            isUpgrading = true ;
            showInstallHint(mTobeInstallPackage);
            return ;
        }else if(isNeedToCheckUpgrade){
            WLog.d(TAG, "to be upgrade package");
            // Cleared before startCheck so that, if this check has to defer again, checkUpgrade
            // sets the flag anew.
            isNeedToCheckUpgrade = false ;
            startCheck(false);
            return ;
        }
    }

    /**
     * 设置当前页面是否允许显示升级弹窗，允许时处理待进行的升级
     * @param context
     * @param isShowDialog
     */
    public void setShowUpgradeDialog(Context context, boolean isShowDialog){
        // The context is cast to Activity in showUpgradeHint and showLoading, so callers must pass
        // an Activity here.
        mActivityContext = context ;
        mIsShowDialog = isShowDialog ;
        if(mIsShowDialog) {
            goToCheckUpgrade();
        }
    }

    /**
     * 开启轮询任务
     * @param intervalTime      闲时更新间隔
     */
    public void startTimingCheckTask(String targetActivity, long intervalTime){
        WLog.d(TAG, "开启轮询任务！");
        // When polling is already active, the task body runs right away on the caller's thread
        // instead of scheduling a second timer; the stored target activity is not changed in this
        // case.
        if((timingCheckTask != null) && (timingCheckTimer != null)){
            WLog.d(TAG, "check task is running!");
            timingCheckTask.run();
            return ;
        }else {
            mUpgradeNotificationTargetActivity = targetActivity ;
            timingCheckTimer = new Timer();
            timingCheckTask = new TimingCheckTask();
            // intervalTime is in milliseconds; the first check runs DELAY_TIME (3 s) after
            // scheduling, then repeats on the Timer's own thread.
            timingCheckTimer.schedule(timingCheckTask, DELAY_TIME, intervalTime);
        }
    }

    public void cancelTimingCheckTask(){
        // A cancelled java.util.Timer cannot take new tasks, so both references are cleared to let
        // startTimingCheckTask build fresh ones next time.
        if ((timingCheckTask != null) && (timingCheckTimer != null))
        {
            timingCheckTask.cancel();
            timingCheckTimer.cancel();
            timingCheckTimer = null ;
            timingCheckTask = null ;
        }
    }

    /**
     * Only opens the isUpgrading gate; any parked package or pending re-check is kept.
     */
    public void initCheck() {
        //重置升级阶段
        isUpgrading = false;
        WLog.i(TAG, "initCheck");
    }

    /**
     * 开始检查APP是否升级
     * @param isManual 是否是手动更新
     */
    public void startCheck(boolean isManual) {
        WLog.d(TAG, "开始检测更新");

        // Stored before the busy check, so even a rejected call decides whether later hints in the
        // running flow appear as toasts.
        this.isManual = isManual ;

        // A second call while a flow is active only shows a hint, and only when that call is
        // manual.
        if (isUpgrading) {
            showHint("正在检测更新中");
            return;
        }

        // 复位静默下载标识
        mIfCanSlientDownload = false ;
        // 标识正在升级过程
        isUpgrading = true;

        // 初始化数据
        currentPlanId = 0 ;
        retryCount = 0 ;

        // The query completes asynchronously; the gate stays closed until the callback ends the
        // flow or hands it to checkUpgrade.
        new QueryOTAFlowStep().execute(NewUpgradePackageResult.class, new NRPFCallback.CallbackListener<NewUpgradePackageResult>() {
            @Override
            public void onCallback(NRPFResult<NewUpgradePackageResult> result) {
                // Any exception while handling the result is logged and reopens the gate, so a
                // malformed result does not block later checks.
                try {
                    if(result.isSuccess()){
                        WLog.d(TAG, "result: " + JSON.toJSONString(result.getData()));

                        // 解析更新包
                        checkUpgrade(result.getData());
                    }else {
                        // 记录错误信息
                        String reason = result.getError();
                        // 检查更新失败
                        showHint(reason);

                        //重置升级阶段
                        isUpgrading = false;
                    }
                }catch (Exception e){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("exception", e.getMessage());
                    WLog.e(TAG, "startCheck error: " + e.getMessage());
                    //重置升级阶段
                    isUpgrading = false;
                }
            }
        }) ;
    }

    /**
     * 解析更新包
     * @param data
     */
    private void checkUpgrade(NewUpgradePackageResult data) {
        // 是否需要升级
        boolean isNeedUpgrade = data.isNeedUpgrade();
        // Recorded before the branch so that every report for this flow, including the background
        // one, carries the new plan id.
        currentPlanId = data.getPlanId() ;

        Map<String, String> params = new HashMap<String, String>();
        if (isNeedUpgrade) {
            // App in the background and a notification target set: post a notification, close this
            // flow and mark a re-check for when a page allows dialogs again.
            if(!AppUtils.isForeground(mApplicationContext, AppUtils.getPackageName(mApplicationContext)) && !StringUtil.isNull(mUpgradeNotificationTargetActivity)){
                // 如果APP在后台运行，则发送通知
                addNotification(DEFAULT_NOTIFICATION_ID, DEFAULT_CHANNEL_ID, data.getNotifyTitle(), data.getNotifiyDes());
                
                //重置升级阶段
                isUpgrading = false;
                isNeedToCheckUpgrade = true ;

                params.put("type", "not_foreground") ;
                return ;
            }

            // 非手动检测且更新包要求静默下载时，开启静默下载
            if (!isManual && data.isNeedSlientDownload()) {
                mIfCanSlientDownload = true ;
            }

            // 判定是否静默下载，或当前页面是否允许显示dialog
            if(mIfCanSlientDownload){
                // 可以静默更新升级
                params.put("type", "slient_download") ;
                slientDownload(data);
            }else if(!isManual && !ActivityLifecycleManager.getInstance().whetherToShowDialog(mApplicationContext, mIsShowDialog, data)){
                // 当前为自动化检测模式&&无法升级，当Activity起来后进行二次确认
                isUpgrading = false ;
                isNeedToCheckUpgrade = true ;
                
                return ;
            } else {
                // 其他的，尝试立刻检测升级
                currentPlanId = data.getPlanId() ;
                showUpgradeHint(data);
            }
        } else {

            params.put("type", "lastest_version") ;

            //显示信息提示已是最新版本
            showHint("当前已是最新版本！");

            //重置升级阶段
            isUpgrading = false;
        }
    }

    /**
     * 新的入口，提示用户升级
     * @param packageResult
     */
    private void showUpgradeHint(NewUpgradePackageResult packageResult) {

        // Ends the flow without a dialog when no Activity has been registered or the registered
        // one is closing, because the dialog needs a live Activity window.
        if (mActivityContext == null || ((Activity)mActivityContext).isFinishing()) {
            //重置升级阶段
            isUpgrading = false;
            return;
        }

        // Forced packages get a dialog with only a confirm button; optional ones also get a cancel
        // button.
        if (packageResult.isForce()) {
            // 强制升级的情况
            showMustDoHint(packageResult);
        } else {
            // 可选升级的情况
            showOptionalHint(packageResult);
        }
    }

    /**
     * 可选升级
     * @param packageResult
     */
    private void showOptionalHint(final NewUpgradePackageResult packageResult) {

        // Empty or null release notes and titles fall back to fixed default text, so the dialog
        // never shows blank fields.
        String releaseNote = "新版本来啦！";
        if (packageResult.getReleaseNote() != null && !packageResult.getReleaseNote().isEmpty()) {
            releaseNote = packageResult.getReleaseNote();
        }
        String title = "请升级版本" ;
        if(packageResult.getNotifyTitle() != null && !packageResult.getNotifyTitle().isEmpty()){
            title = packageResult.getNotifyTitle() ;
        }
        UpgraderDialog dialog = new UpgraderDialog.Builder(mActivityContext)
            .setTitle(title)
            .setMessage(releaseNote)
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancel only reopens the gate; no re-check is scheduled, so the next chance comes
                // from the timer or a manual check.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //重置升级阶段
                    isUpgrading = false;
                }
            })
            .setPositiveButton("去升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The download start is handed to ScheduleManager instead of being run inside
                    // the click callback; an exception there is only logged.
                    ScheduleManager.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startDownload(packageResult);
                            } catch (Exception e) {
                                WLog.e(TAG, "startAppUpgrade error: " + e.getMessage());
                            }
                        }
                    });
                }
            })
            .create();
        // With both outside-touch and back-key dismissal off, the buttons are the only way to
        // close the dialog, so the gate is always settled by a click.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 强制升级
     * @param packageResult
     */
    private void showMustDoHint(final NewUpgradePackageResult packageResult) {
        // Uses a fixed title and the release note as given, without the defaults used by the
        // optional dialog.
        UpgraderDialog dialog = new UpgraderDialog.Builder(mActivityContext)
            .setTitle("请升级版本")
            .setMessage(packageResult.getReleaseNote())
            .setPositiveButton("去升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ScheduleManager.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startDownload(packageResult);
                            } catch (Exception e) {
                                WLog.e(TAG, "startAppUpgrade error: " + e.getMessage());
                            }
                        }
                    });
                }
            })
            .create();
        // With no negative button and dismissal disabled, the only way out of this dialog is to
        // start the download.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 静默下载更新包
     * @param packageResult
     */
    private void slientDownload(NewUpgradePackageResult packageResult) {
        startDownload(packageResult);
    }

    /**
     * 开始下载更新包
     * @param packageResult
     */
    private void startDownload(final NewUpgradePackageResult packageResult) {

        // The toast appears only for manual checks, but the reporter is told about every download
        // start, including retries.
        showHint("开始下载安装包");
        UpdateReporter.getInstance().reportDownloading(currentPlanId, "开始下载升级包") ;

        // 获取下载链接
        String packageUrl = packageResult.getPackageUrl();
        // The local file name joins the package MD5 and flow id, so a package already downloaded
        // with the same values is found again by the existence check below.
        String fileName = packageResult.getMd5() + "_" + packageResult.getFlowId();

        //下载地址为空
        if(StringUtil.isNull(packageUrl)){
            Map<String, String> params = new HashMap<String, String>();
            params.put("packageResult", JSON.toJSONString(packageResult));
            UpdateReporter.getInstance().reportDownloadFailed(currentPlanId, "获取下载包链接失败") ;
            isUpgrading = false;
            return;
        }
        final String newPackageUrl = packageUrl;

        WLog.d(TAG, "start download isUpgrading =  "+isUpgrading);

        // Shown before the cache check; on the cached path it is hidden again right after
        // verification.
        showLoading();

        // 下载文件。如果文件已下载完成，则不在重复下载
        final String filePath = Environment.getExternalStorageDirectory() +  "/" + TBCDownloadManager.getInstance().getDownloadDirectory(mApplicationContext) + "/" + fileName;
        File apkFile = new File(filePath) ;
        if(apkFile.exists()){
            try {
                String fileMd5 = null ;
                fileMd5 = UpdateUtils.getMD5(new URI(filePath).getPath()) ;
                // A cached file whose hash matches skips the download and goes straight to
                // verification and install; a mismatching file is downloaded again under the same
                // name.
                if(!StringUtil.isNull(fileMd5) && StringUtil.equals(fileMd5, packageResult.getMd5())){
                    // 校验通过
                    checkPackage(packageResult, packageResult.getAppVersion(), filePath, packageResult.getMd5()) ;
                    hideLoading();
                    WLog.d(TAG, "文件已存在！");
                    return ;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        TBCDownloadManager.getInstance().startDownload(newPackageUrl, fileName, new UpdateManager.OnDownloadCompleteListener() {
                    @Override
                    public void onStartDownload(long downloadId) {
                        WLog.d(TAG, "onStartDownload: " + downloadId);
                    }

                    @Override
                    public void onDownloadComplete(final String filePath, int status, String reason, long downloadId) {
                        WLog.d(TAG, "onDownloadComplete" + " apkPath: " + filePath + " status: " + status + " reason: " + reason+ " downloadId: "+downloadId);
                        // Statuses other than success or failure, such as pending or paused, are
                        // ignored here, so only a final status moves the flow on.
                        if (status == DownloadManager.STATUS_SUCCESSFUL){
                            // 下载成功
                            checkPackage(packageResult, packageResult.getAppVersion(), filePath, packageResult.getMd5()) ;
                            hideLoading();
                        }else if(status == DownloadManager.STATUS_FAILED){
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("packageResult", JSON.toJSONString(packageResult));
                            params.put("reason", reason);
                            WLog.d(TAG, "Download fail isUpgrading =  "+isUpgrading);
                            showHint("下载失败，原因：" + reason);
                            UpdateReporter.getInstance().reportDownloadFailed(currentPlanId, "下载中出现异常, 错误原因:" + reason);
                            // The failed system download entry is removed before retrying so that
                            // the retry starts a new task for the same name.
                            UpdateUtils.removeDownloadTask(mApplicationContext, downloadId);
                            retryDownload(packageResult);
                        }
                    }

                    @Override
                    public void onDownloadProcess(long downloadId, float progress) {
                        WLog.d(TAG, "onDownloadProcess: " + downloadId + ":" + progress);
                        updateLoading((int) progress);

                        // The 100 % step is never reported as progress, because completion is
                        // reported through onDownloadComplete and checkPackage.
                        if((int)progress == 100){
                            return ;
                        }else if((lastProcess != (int)progress) && ((int)progress % 5 == 0)){ // 进度为5的倍数进行一次上报
                            lastProcess = (int)progress ;
                            if(lastProcess != 100){
                                UpdateReporter.getInstance().reportDownloading(currentPlanId, "升级包下载中，进度：" + lastProcess + "%") ;
                            }
                        }
                    }
                });
    }

    /**
     * 检测生成的安装包的完整性，md5是否相同
     * @param packageResult
     * @param targetVersionId
     * @param apkPath
     * @param md5
     */
    private void checkPackage(NewUpgradePackageResult packageResult, String targetVersionId, String apkPath, String md5){
        String localMd5 = null ;
        try {
            // The hash is computed again on the given path even when the caller has just checked
            // it, so both the cached and the downloaded path go through the same check.
            localMd5 = UpdateUtils.getMD5(new URI(apkPath).getPath()) ;
            WLog.d(TAG, "localMd5: " + localMd5 + " fileMd5: " + md5);
        } catch (Exception e) {
            WLog.e(TAG, "checkPackage: " + e.getMessage());
            Map<String, String> params = new HashMap<String, String>();
            params.put("packageResult", JSON.toJSONString(packageResult));
            params.put("reason", e.getMessage());
            // 错误提示“解析包失败！”只有手动更新的时候才提示
            showHint("解析包失败！");
            UpdateReporter.getInstance().reportDownloadFailed(currentPlanId, "升级包文件下载失败：error="+e.getMessage()) ;
            //重置升级阶段
            isUpgrading = false;
            return ;
        }
        // A missing or different hash ends the flow without a retry, unlike a failed download,
        // which goes through retryDownload.
        if (StringUtil.isNull(localMd5) || !StringUtil.equals(localMd5, md5)) {
            // 安装包md5解析失败
            Map<String, String> params = new HashMap<String, String>();
            params.put("packageResult", JSON.toJSONString(packageResult));
            params.put("reason", localMd5);
            // 错误提示“解析包失败！”只有手动更新的时候才提示
            showHint("解析包失败！");
            UpdateReporter.getInstance().reportInstallFailed(currentPlanId, "生成安装包md5失败") ;
            isUpgrading = false;
        }else {

            UpdateReporter.getInstance().reportWaitInstall(currentPlanId, "开始执行安装") ;

            // Silent downloads ask before installing, or park the package; downloads the user
            // already confirmed in a dialog go straight to the installer.
            if(mIfCanSlientDownload){
                if(ActivityLifecycleManager.getInstance().whetherToShowDialog(mApplicationContext, mIsShowDialog, packageResult)){
                    // The local path is stored on the package in both branches, because
                    // showInstallHint and goToCheckUpgrade read it from there later.
                    packageResult.setLocalApkPath(apkPath);
                    showInstallHint(packageResult);
                }else{
                    // 目前的页面不允许直接升级，则将安装包暂存，等允许弹窗时再进行提示
                    packageResult.setLocalApkPath(apkPath);
                    mTobeInstallPackage = packageResult ;
                    isUpgrading = false ;
                }
            }else {
                // 非静默模式下忽略Activity机制强制安装
                startInstallCompatible(targetVersionId, apkPath);
            }
        }
    }

    /**
     * Offers a package that is already downloaded and verified; cancel keeps mTobeInstallPackage,
     * so goToCheckUpgrade offers it again the next time a page allows dialogs.
     */
    private void showInstallHint(final NewUpgradePackageResult packageResult) {
        // 提示用户安装已下载的安装包
        String releaseNote = "新版本来啦！";
        if (packageResult.getReleaseNote() != null && !packageResult.getReleaseNote().isEmpty()) {
            releaseNote = packageResult.getReleaseNote();
        }

        UpgraderDialog dialog = new UpgraderDialog.Builder(mActivityContext)
                .setTitle("请升级版本")
                .setMessage(releaseNote)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //重置升级阶段
                        isUpgrading = false;
                    }
                })
                .setPositiveButton("去升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startInstallCompatible(packageResult.getAppVersion(), packageResult.getLocalApkPath());
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 启动安装兼容页面
     * @param targetVersionId
     * @param apkPath
     */
    private void startInstallCompatible(String targetVersionId, String apkPath){
        String realFilePath = apkPath.replace("file://", "");
        WLog.i(TAG, "startInstall apkPath: " + realFilePath);

        try {
            File file = new File(realFilePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Android 7.0及以上可选用FileProvider
            Uri uri = null;
            if (WUpgrade.mUseFileProviderInstall && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".interactProvider", so the host app's
                // manifest must declare a FileProvider with that authority that covers the
                // download directory.
                uri = FileProvider.getUriForFile(mApplicationContext, AppUtils.getPackageName(mApplicationContext) + ".interactProvider", file);// 通过FileProvider创建一个content类型的Uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            // Started from the Activity context with FLAG_ACTIVITY_NEW_TASK; a missing Activity or
            // a rejected URI lands in the catch and is reported as an install failure.
            mActivityContext.startActivity(intent);

            UpdateReporter.getInstance().reportInstalling(currentPlanId, "应用等待安装中") ;
            // Installation info is recorded only after the installer was launched without an
            // exception.
            WUpgrade.recordInstallationInfo(targetVersionId, currentPlanId) ;
        }
        catch (Exception e) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("reason", e.getMessage());
            UpdateReporter.getInstance().reportInstallFailed(currentPlanId, "应用安装失败") ;
            WLog.e(TAG, "startInstall error: " + e.getMessage());
        }
        //重置升级阶段
        isUpgrading = false;
        mTobeInstallPackage = null ;
    }

    /**
     * 重试下载
     * @param packageResult
     */
    private void retryDownload(NewUpgradePackageResult packageResult) {
        // Example: with the count reset to 0 by startCheck, failures one to three start new
        // downloads, and the fourth failure makes the count 4, which exceeds 3 and ends the flow.
        retryCount ++ ;
        if(retryCount > MAX_RETRY_COUNT){
            isUpgrading = false;
            hideLoading();
            return ;
        }
        WLog.d(TAG, "download retry count:"+ retryCount);
        startDownload(packageResult);
    }

    /**
     * 添加系统通知
     * @param notificationId
     * @param channelId
     * @param title
     * @param des
     */
    private void addNotification(int notificationId, String channelId, String title, String des){
        // Empty or null texts fall back to fixed defaults so the notification always has a title
        // and body.
        if(title == null || title.isEmpty()){
            title = "请升级版本";
        }
        if(des == null || des.isEmpty()){
            des = "新版本来啦";
        }

        Intent intent = new Intent();
        // Requires mUpgradeNotificationTargetActivity to be set; checkUpgrade only calls this when
        // it is not empty.
        intent.setClassName(mApplicationContext, mUpgradeNotificationTargetActivity);
        // 在新任务中启动Activity，并清空已有的任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and no flags, so every notification from here shares the same
        // PendingIntent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(mApplicationContext, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext, channelId)
                .setSmallIcon(AppUtils.getAppIcon(mApplicationContext, AppUtils.getPackageName(mApplicationContext)))
                .setContentTitle(title)
                .setContentText(des)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // 立刻发出通知
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mApplicationContext);
        // The notification id is fixed, so a later upgrade notification replaces the earlier one
        // instead of adding another.
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * 创建 Notification Channel
     * @param channelName 渠道名
     * @param channelDescription 渠道描述
     */
    public void createNotificationChannel(Context context, String channelName, String channelDescription, String channelId) {
        // Create the NotificationChannel, but only on API 26+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String description = channelDescription;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Always logs the hint, but shows it as a toast only for manual checks; it posts through
     * mHandler because callers may run on the timer, the query callback or the download listener
     * thread.
     */
    private void showHint(final String hint) {
        WLog.i(TAG, "showHint: " + hint);
        if (mApplicationContext != null) {
            if(isManual){

                // 必须在主线程里运行
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mApplicationContext, hint, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }
    }

    public void showLoading() {

        // A closing Activity skips the whole call, so an older loading view is also left open in
        // that case.
        if(mActivityContext != null && ((Activity)mActivityContext).isFinishing())
            return ;

        // The old view is detached from the field before its dismiss is posted, so the post below
        // cannot reuse a view that is being dismissed.
        final CCLoadingView lastLoadingView = ccLoadingView ;
        ccLoadingView = null ;
        if (lastLoadingView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    lastLoadingView.dismiss();
                }
            });
        }
        // Silent downloads show no loading view, but the old one is still dismissed above.
        if (mIfCanSlientDownload) {
            return ;
        }

        if (mActivityContext != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The view is created inside the posted task, on the Handler's thread, because
                    // it is tied to the Activity window.
                    if (ccLoadingView == null) {
                        ccLoadingView = new CCLoadingView(mActivityContext);
                    }
                    ccLoadingView.show();
                }
            });
        }
    }

    /**
     * Posted so the view is touched on the Handler's thread; progress that arrives while no view
     * exists, as in silent mode, is dropped.
     */
    public void updateLoading(final int process) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ccLoadingView != null) {
                    ccLoadingView.progress("" + process + "%");
                }
            }
        });
    }

    /**
     * Posted like updateLoading; the field is left set, so a later showLoading dismisses this view
     * once more before creating a new one.
     */
    public void hideLoading() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ccLoadingView != null) {
                    ccLoadingView.dismiss();
                }
            }
        });
    }

    /**
     * Each tick runs an automatic check on the Timer thread, and isUpgrading turns ticks that
     * arrive during an active flow into no-ops.
     */
    class TimingCheckTask extends TimerTask {

        @Override
        public void run() {
            startCheck(false);
        }
    }
}

/*
 * Singleton that downloads an update package and, for the silent-install type, installs it.
 * startService takes a fresh id, builds the target file and records the id in UpdateUtils, then
 * queues the work on one background thread. That thread announces the start, checks the network
 * for silent types, streams the file, reports failure or success, then hands a silent-install
 * package to AndroidOInstaller. Every listener event goes through post, which moves it to the main
 * looper, and UpdateUtils.removeDownloadTask with the id makes the copy loop stop at its next
 * chunk.
 */
package com.milavan.android.updatemanager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.milavan.android.updatemanager.config.UpdateConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 升级服务：把安装包下载到外部存储的下载目录（UpdateUtils.getDownloadDirectory），静默下载安装类型下载后静默安装。
 * 下载结果在主线程回调，状态值与 DownloadManager 的 STATUS_* 一致。
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final UpdateManager INSTANCE = new UpdateManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so downloads run strictly one after another in the order startService
     * queued them, and a second request waits until the first has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Ids start at 1 and grow by one per startService call; they key UpdateUtils' task map and
     * start again at 1 in a new process.
     */
    private final AtomicLong nextDownloadId = new AtomicLong(1);

    /**
     * With every switch false, silent downloads go ahead only on Wi-Fi, and nothing is installed
     * silently until setUpdateConfig supplies another config.
     */
    private UpdateConfig updateConfig = new UpdateConfig.Builder().create();
    private OnDownloadCompleteListener onDownloadCompleteListener;
    private OnInstallCompleteListener onInstallCompleteListener;
    private OnUninstallCompleteListener onUninstallCompleteListener;

    public interface OnDownloadCompleteListener {
        void onStartDownload(long downloadId);

        /**
         * status here is either DownloadManager.STATUS_SUCCESSFUL, with filePath a file URI and
         * reason empty, or STATUS_FAILED, with filePath empty and reason set.
         */
        void onDownloadComplete(String filePath, int status, String reason, long downloadId);

        /**
         * process is a whole percentage from 0 to 100 carried as a float, and it stays 0 when the
         * server sends no content length.
         */
        void onDownloadProcess(long downloadId, float process);
    }

    public interface OnInstallCompleteListener {
        void onInstallComplete(boolean success, int statusCode, String statusMessage);
    }

    public interface OnUninstallCompleteListener {
        void onUninstallComplete(boolean success, int statusCode, String statusMessage);
    }

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The worker reads this when a task runs, so a config set after startService but before that
     * download starts still applies to it.
     */
    public void setUpdateConfig(UpdateConfig config) {
        this.updateConfig = config;
    }

    /**
     * 开启静默能力：注册静默安装/卸载的结果广播
     */
    public void switchSilentOn(Context context, boolean silentOn) {
        // Passing false does nothing; it does not undo an earlier init.
        if (silentOn) {
            AndroidOInstaller.getInstance().init(context);
        }
    }

    public void setDownloadDirectory(Context context, String downloadDirectory) {
        // The directory is taken relative to the external storage root when startService builds
        // the target path.
        UpdateUtils.setDownloadDirectory(context, downloadDirectory);
    }

    public void setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
        this.onDownloadCompleteListener = listener;
    }

    public void setOnInstallCompleteListener(OnInstallCompleteListener listener) {
        this.onInstallCompleteListener = listener;
    }

    public OnInstallCompleteListener getOnInstallCompleteListener() {
        return onInstallCompleteListener;
    }

    public void setOnUninstallCompleteListener(OnUninstallCompleteListener listener) {
        this.onUninstallCompleteListener = listener;
    }

    public OnUninstallCompleteListener getOnUninstallCompleteListener() {
        return onUninstallCompleteListener;
    }

    public void startService(Context context, UpdateActionType type, String url, String fileName,
                             String packageName, OnDownloadCompleteListener listener) {
        startService(context, type, url, fileName, packageName, "", listener);
    }

    /**
     * @param url      下载地址
     * @param fileName 下载目录下的文件名
     * @param listener 为空时使用 setOnDownloadCompleteListener 设置的全局回调
     */
    public void startService(final Context context, final UpdateActionType type, final String url, final String fileName,
                             String packageName, String versionName, OnDownloadCompleteListener listener) {
        // Resolved now, so a global listener set later does not reach this download; null here
        // with no global listener means no events at all.
        final OnDownloadCompleteListener downloadListener = listener != null ? listener : onDownloadCompleteListener;
        final long downloadId = nextDownloadId.getAndIncrement();
        // For example, with the default directory Environment.DIRECTORY_DOWNLOADS and fileName
        // "app.apk" the file is <external storage>/Download/app.apk, and an existing file there is
        // overwritten.
        final File target = new File(Environment.getExternalStorageDirectory(),
                UpdateUtils.getDownloadDirectory(context) + File.separator + fileName);
        // Registered before queueing so removeDownloadTask can cancel the download even while it
        // waits behind another one; the copy loop checks the id after each read.
        UpdateUtils.addDownloadTask(downloadId, target);
        // Only ACTION_DOWNLOAD_COMLETE and ACTION_DOWNLOAD_INSTALL skip the network check; any
        // other type, such as ACTION_DOWNLOAD_SILENT_INSTALL, must pass networkRefusal first.
        final boolean silent = type != UpdateActionType.ACTION_DOWNLOAD_COMLETE && type != UpdateActionType.ACTION_DOWNLOAD_INSTALL;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // -1 makes post call onStartDownload.
                post(downloadListener, downloadId, -1, null, 0);
                String reason = silent ? networkRefusal(context) : null;
                if (reason == null) {
                    // Reached only when the network check passed or was skipped; download returns
                    // null on success and a reason otherwise.
                    reason = download(url, target, downloadListener, downloadId);
                }
                if (reason != null) {
                    post(downloadListener, downloadId, DownloadManager.STATUS_FAILED, reason, 0);
                    return;
                }
                // Success is posted to the main thread, so the install call below may begin before
                // the listener has seen it.
                post(downloadListener, downloadId, DownloadManager.STATUS_SUCCESSFUL, Uri.fromFile(target).toString(), 0);
                // Both the type and updateConfig.isSilentInstall() must agree, and the install
                // call runs on the worker thread.
                if (type == UpdateActionType.ACTION_DOWNLOAD_SILENT_INSTALL && updateConfig.isSilentInstall()) {
                    AndroidOInstaller.install(context, target.getPath());
                }
            }
        });
    }

    /**
     * Returns a reason to refuse, or null. Because && binds tighter than ||, it refuses when off
     * Wi-Fi with needUpdateSilentNotWifi false, or on mobile with silentDownloadInMobile false.
     * For example, on mobile with the first switch true and the second false, the first clause
     * passes and the second refuses. With no active network the type is -1, so only the first
     * switch matters.
     */
    private String networkRefusal(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int networkType = info == null ? -1 : info.getType();
        if (networkType != ConnectivityManager.TYPE_WIFI && !updateConfig.isNeedUpdateSilentNotWifi()
                || networkType == ConnectivityManager.TYPE_MOBILE && !updateConfig.isSilentDownloadInMobile()) {
            return "silent download is off on this network";
        }
        return null;
    }

    /**
     * @return 失败原因，成功时为 null
     */
    private String download(String url, File target, OnDownloadCompleteListener listener, long downloadId) {
        // Declared outside the try so that finally can disconnect on every exit path.
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            // A missing directory is created here; if that fails, the download ends with this
            // reason before any network call.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return "cannot create " + dir;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The limits are 15 s to connect and 30 s for each read; when one expires the call
            // throws and the catch below handles it.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any code other than 200, including 206 or 404, fails with a reason such as "HTTP
            // 404".
            if (code != HttpURLConnection.HTTP_OK) {
                return "HTTP " + code;
            }
            // This is -1 when the server sends no length, and then every progress value is 0.
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            // try-with-resources closes both streams on every exit, including the early "removed"
            // return.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked before each chunk is written, so a removed task stops after at most
                    // one more read; the file itself is deleted by removeDownloadTask, not here.
                    if (!UpdateUtils.isDownloadTask(downloadId)) {
                        return "removed";
                    }
                    out.write(buf, 0, n);
                    done += n;
                    // For example, total 1,000,000 with done 8,192 gives 0, and done 500,000 gives
                    // 50. Only changes are posted, so a sized download emits at most 101 progress
                    // events.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(listener, downloadId, -2, null, percent);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " failed: " + e);
            // Drops the partial file after any exception so a half-written package is not left
            // under the target name.
            target.delete();
            // Some exceptions carry no message, so their toString is used instead.
            return e.getMessage() == null ? e.toString() : e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** status -1: 开始，-2: 进度，其余为下载结束 */
    private void post(final OnDownloadCompleteListener listener, final long downloadId, final int status, final String text, final float percent) {
        // Without a listener, every event for this download is dropped.
        if (listener == null) {
            return;
        }
        // Runs on the main looper in posting order; since only the worker posts, start, progress
        // and completion arrive in that order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status == -1) {
                    listener.onStartDownload(downloadId);
                } else if (status == -2) {
                    listener.onDownloadProcess(downloadId, percent);
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    listener.onDownloadComplete(text, status, "", downloadId);
                } else {
                    listener.onDownloadComplete("", status, text, downloadId);
                }
            }
        });
    }
}

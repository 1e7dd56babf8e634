/*
 * Installs and uninstalls packages without a user prompt through the platform PackageInstaller,
 * and turns the results into UpdateManager listener calls. install copies the APK into a new
 * session and commits it with a broadcast PendingIntent, while uninstall hands a similar
 * PendingIntent to the installer. init must run first so that one receiver, limited to senders
 * holding the install-packages permission, gets both result broadcasts and passes the legacy
 * status to handleCallback, which picks the install or uninstall listener. Failures before commit
 * go straight to the install listener with codes -1002 to -1004.
 */
package com.milavan.android.updatemanager;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.milavan.android.updatemanager.constant.Installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 通过PackageInstaller.Session进行静默安装和卸载
 */
public class AndroidOInstaller {

    /**
     * Lazily created by getInstance; the receiver registered in init belongs to this instance.
     */
    private static AndroidOInstaller mInstaller;

    private static String TAG = "Installer";

    private Context mContext;

    /**
     * These actions are used both for the PendingIntents given to PackageInstaller and for the
     * receiver's filters, so each string must match in both places.
     */
    private static final String BROADCAST_ACTION_INSTALL = "com.android.milavan.ACTION_INSTALL_COMMIT";

    private static final String BROADCAST_ACTION_UNINSTALL = "com.android.milavan.ACTION_UNINSTALL_COMMIT";

    /**
     * Broadcasts are delivered to the receiver only from senders holding this permission.
     */
    private static final String BROADCAST_SENDER_PERMISSION = "android.permission.INSTALL_PACKAGES";

    /**
     * A constant indicating the legacy result code corresponding to the user action.
     */
    private static final String EXTRA_LEGACY_STATUS = "android.content.pm.extra.LEGACY_STATUS";

    public static AndroidOInstaller getInstance() {
        if (mInstaller == null) {
            mInstaller = new AndroidOInstaller();
        }
        return mInstaller;
    }

    private AndroidOInstaller() {
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The legacy status is read rather than the newer status extra, because handleCallback
            // compares against the legacy code where 1 means success.
            int statusCode = intent.getIntExtra(EXTRA_LEGACY_STATUS, PackageInstaller.STATUS_FAILURE);
            String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
            Log.i(TAG, action + "," + statusCode + "," + packageName);
            handleCallback(action, statusCode, packageName);
        }
    };

    /**
     * Both filters point at the same receiver, so install and uninstall results both arrive in
     * onReceive and are told apart by action.
     */
    public void init(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_INSTALL);
        context.registerReceiver(mBroadcastReceiver, intentFilter, BROADCAST_SENDER_PERMISSION, null);

        IntentFilter uninstallFilter = new IntentFilter();
        uninstallFilter.addAction(BROADCAST_ACTION_UNINSTALL);
        context.registerReceiver(mBroadcastReceiver, uninstallFilter, BROADCAST_SENDER_PERMISSION, null);
    }

    /**
     * The action is matched case-insensitively and any other action is ignored. Listeners are
     * fetched when the result arrives, so one set after the request started still gets it. For
     * example, install status 1 calls onInstallComplete(true, 1, text), and any other code calls
     * it with false; with no listener set, nothing happens.
     */
    private void handleCallback(String action, int statusCode, String packageName){
        if (BROADCAST_ACTION_INSTALL.equalsIgnoreCase(action)) {
            UpdateManager.OnInstallCompleteListener installCompleteListener = UpdateManager.getInstance().getOnInstallCompleteListener();
            String statusMessage = Installer.installStatusToString(statusCode);
            // legacy status 1 means success
            if (statusCode == 1) {
                if (installCompleteListener != null) {
                    installCompleteListener.onInstallComplete(true, statusCode, statusMessage);
                }
            } else {
                if (installCompleteListener != null) {
                    installCompleteListener.onInstallComplete(false, statusCode, statusMessage);
                }
            }
        } else if (BROADCAST_ACTION_UNINSTALL.equalsIgnoreCase(action)) {
            UpdateManager.OnUninstallCompleteListener onUninstallCompleteListener = UpdateManager.getInstance().getOnUninstallCompleteListener();
            String statusMessage = Installer.deleteStatusToString(statusCode);
            // legacy status 1 means success
            if (statusCode == 1) {
                if (onUninstallCompleteListener != null) {
                    onUninstallCompleteListener.onUninstallComplete(true, statusCode, statusMessage);
                }
            } else {
                if (onUninstallCompleteListener != null) {
                    onUninstallCompleteListener.onUninstallComplete(false, statusCode, statusMessage);
                }
            }
        }
    }

    /**
     * 5.0以上 静默卸载
     */
    public static boolean uninstall(Context context, String packageName){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // uninstall; the result returns as the uninstall action to the receiver from init.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, new Intent(BROADCAST_ACTION_UNINSTALL), PendingIntent.FLAG_UPDATE_CURRENT);
            context.getPackageManager().getPackageInstaller().uninstall(packageName, broadcast.getIntentSender());

            // true only means the request was handed off; the outcome arrives later by broadcast.
            return true;
        }
        return false;
    }

    /**
     * 5.0及以上静默升级
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean install(@NonNull Context context, @NonNull String apkFilePath) {
        // Read up front so that failures before commit can be reported at once.
        UpdateManager.OnInstallCompleteListener updateCompleteListener = UpdateManager.getInstance().getOnInstallCompleteListener();
        File file = new File(apkFilePath);
        // The session entry name is the file name without its .apk suffix, e.g.
        // /sdcard/dl/app-1.2.apk gives app-1.2. If the path has no .apk, substring throws before
        // any session is created.
        String name = apkFilePath.substring(apkFilePath.lastIndexOf(File.separator) + 1, apkFilePath.lastIndexOf(".apk"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // This callback only logs progress and completion and removes itself in onFinished;
            // results reach the listeners through the commit broadcast.
            packageInstaller.registerSessionCallback(new PackageInstaller.SessionCallback() {
                @Override
                public void onCreated(int sessionId) {
                }

                @Override
                public void onBadgingChanged(int sessionId) {
                }

                @Override
                public void onActiveChanged(int sessionId, boolean active) {
                }

                @Override
                public void onProgressChanged(int sessionId, float progress) {
                    Log.e(TAG, "install onProgressChanged: " + progress);
                }

                @Override
                public void onFinished(int sessionId, boolean success) {
                    Log.e(TAG, "install onFinished: " + success);
                    packageInstaller.unregisterSessionCallback(this);
                }
            });

            int sessionId;
            FileInputStream fis = null;
            PackageInstaller.Session session = null;
            OutputStream fos = null;
            try {
                sessionId = packageInstaller.createSession(params);
                session = packageInstaller.openSession(sessionId);
                // Offset 0 writes from the start, and length -1 tells the session the size is
                // unknown.
                fos= session.openWrite(name, 0, -1);
                fis = new FileInputStream(file);
                byte buf[] = new byte[4096];
                int len;
                // read returns -1 at end of file, which ends the loop; data is copied 4096 bytes
                // at a time.
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                // Both streams are closed and nulled before commit so that the finally block does
                // not close them again; the session expects its write streams closed before
                // commit.
                fis.close();
                fis = null;
                fos.flush();
                fos.close();
                fos = null;
                // Using sessionId as the request code gives each install its own PendingIntent.
                // commit returns at once, and the result comes back later as the install action.
                session.commit(PendingIntent.getBroadcast(context, sessionId, new Intent(BROADCAST_ACTION_INSTALL),
                        PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
                // true means the session was committed, not that installation succeeded.
                return true;
            } catch (IOException e) {
                // Abandoning discards the partial session; session is still null if createSession
                // or openSession failed.
                if (session != null) {
                    session.abandon();
                }
                if (updateCompleteListener != null) {
                    // -1002 marks an I/O failure while creating, writing or reading, with the
                    // exception message as the status text.
                    updateCompleteListener.onInstallComplete(false, -1002, e.getMessage());
                }
            } catch (RuntimeException e) {
                if (session != null) {
                    session.abandon();
                }
                if (updateCompleteListener != null) {
                    // -1003 covers runtime failures such as SecurityException.
                    updateCompleteListener.onInstallComplete(false, -1003, e.getMessage());
                }
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    if (updateCompleteListener != null) {
                        // -1004 is reported if closing a leftover stream fails; this can follow an
                        // earlier -1002 or -1003 call for the same install.
                        updateCompleteListener.onInstallComplete(false, -1004, e.getMessage());
                    }
                }
            }
        } else {
            return false;
        }
        // Reached only after a caught failure, which the listener has already been told about.
        return false;
    }

}

/*
 * Static Android helpers for managing apps and processes: checking the debug flag, killing this
 * app's processes and stopping other packages, testing whether a package is in the foreground,
 * launching another app, reading a vendor name shared by another package with a local cache, and
 * comparing dotted version strings. The methods are independent of each other, except that
 * versionComparison uses parseSegment. Several of them catch exceptions and return a default value
 * instead of throwing.
 */
package com.milavan.wenger_base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.milavan.wenger_base.log.WLog;
import com.litesuits.common.data.DataKeeper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * All-zero version string; versionComparison ranks it equal to other all-zero forms such as
     * "0" or "0.0".
     */
    public static final String INIT_APP_VERSION = "0.0.0";
    
    public static boolean debuggable(Context context) {
        boolean debuggable = false;
        try {
            final ApplicationInfo appInfo = context.getApplicationInfo();
            // Tests the debuggable bit from the manifest flags; any exception, such as one from a
            // null context, yields false.
            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            return false;
        }
        return debuggable;
    }

    public static void killAllProcesses(Context context) {
        try {
            //当前应用uid
            long uid = context.getApplicationInfo().uid;
            //获取进程管理器
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //获取当前运行的进程
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            //遍历所有运行的进程
            for (int i = 0; i < list.size(); i++) {
                // Matches processes that have this app's uid and whose name contains the package
                // name, which also covers extra processes named like package:suffix.
                ActivityManager.RunningAppProcessInfo appProcess = list.get(i);
                //判断进程uid和进程名称
                if (appProcess.uid == uid
                        && appProcess.processName.contains(context.getPackageName())) {
                    //匹配成功，杀死进程
                    android.os.Process.killProcess(appProcess.pid);
                }
            }
            // The calling process is killed last so the loop can finish; any exception is
            // swallowed without logging.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {

        }
    }

    /*
     * 杀死指定包名的应用进程
     * param: context
     * param: processName:要杀死的应用包名
     * */
    public static boolean killPackageName(Context context, String processName) {
        OutputStream os = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(processName);

            //只接受合法包名，避免注入 shell 命令
            if (processName == null || !processName.matches("[A-Za-z0-9_.]+")) {
                // Names containing anything other than letters, digits, underscore and dot are
                // refused before they can reach the shell command.
                WLog.e(TAG, "invalid packageName: " + processName);
                return false;
            }

            //通过 shell 执行 am force-stop
            Process process = Runtime.getRuntime().exec("sh");
            // The command is written to the standard input of a plain sh process; true is returned
            // once it is flushed, without waiting for the shell or checking whether the stop
            // succeeded.
            os = process.getOutputStream();
            String command = "am force-stop " + processName + " \n";
            os.write(command.getBytes());
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            WLog.e(TAG, " e: " + e.getMessage());
        } finally {
            try {
                if (os != null) {
                    // Closing the stream ends the shell's input after the single command.
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 根据包名判断app是否在前台
     *
     * @param context
     * @param packageName
     */
    public static boolean isForeground(Context context, String packageName) {
        if (context != null) {
            try {
                // Only the top task is fetched; an empty list makes get(0) throw, and the catch
                // turns that into false.
                List<ActivityManager.RunningTaskInfo> taskInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningTasks(1);

                String currentPackageName = taskInfos.get(0).topActivity.getPackageName();
                WLog.d(TAG, "currentPackageName: " + currentPackageName);

                // Requires an exact match with the top activity's package, so a null packageName
                // gives false.
                if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(packageName)) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 获取应用包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取应用程序图标
     */
    public static int getAppIcon(Context context, String packName) {
        // Stays 0 when packName is null or the package lookup throws.
        int icon = 0;
        if (null != packName) {
            try {
                icon = context.getPackageManager()
                        .getApplicationInfo(packName, 0).icon;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return icon;
    }

    // 获取设备商名称
    public static String getVenderName(Context context) {
        String venderName = "";
        DataKeeper keeper = StorageUtil.getInstance().getDataKeeper();
        // The locally cached name is returned first; the other package's preferences are read only
        // when the cache is empty.
        if (!TextUtils.isEmpty(venderName = keeper.get("app_vender_name", ""))) {
            return venderName;
        } else {
            try {
                // Opens another installed package's context to read its shared preferences file. A
                // missing package returns null, while a package that has no venderName key returns
                // an empty string.
                Context sharedContext = context.createPackageContext("com.milavan.cabinetapp", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences sharedPreferences = sharedContext.getSharedPreferences("app_share_for_manager", Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
                venderName = sharedPreferences.getString("venderName", "");
                WLog.d("Home", "" + venderName);

                if (!TextUtils.isEmpty(venderName)) {
                    // Only non-empty names are cached, so an empty result is looked up again on
                    // the next call.
                    keeper.put("app_vender_name", venderName);
                }

                return venderName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static void startApp(Context context, String packName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packName);
        if (intent == null) {
            WLog.e(TAG, "cannot find intent by packageName:" + packName);
        } else {
            // NEW_TASK is added because startActivity needs it when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * 0 versionA == versionB
     * 1 versionA > versionB
     * -1 versionA < versionB
     *
     * @param versionA
     * @param versionB
     */
    public static int versionComparison(String versionA, String versionB) {

        //相同
        if (versionA.equals(versionB)) {
            // Identical strings return early; otherwise segments are compared as numbers, so 1.10
            // ranks above 1.9.
            return 0;
        }

        String[] versionArrayA = versionA.split("\\.");
        String[] versionArrayB = versionB.split("\\.");

        //最小命中点
        int minimumHitPoint;
        // Only the shorter length is compared pair by pair; the extra segments are judged
        // afterwards.
        if (versionArrayA.length > versionArrayB.length) {
            minimumHitPoint = versionArrayB.length;
        } else {
            minimumHitPoint = versionArrayA.length;
        }

        try {

            //公共位数内第一个不同位的差值
            int diffCode = 0;

            int index = 0;

            // Stops at the first differing segment; if none differ, index ends at the shorter
            // length, where the extra segments begin.
            for (; index < minimumHitPoint; index++) {
                //有不同则记录不同结果
                diffCode = parseSegment(versionArrayA[index]) - parseSegment(versionArrayB[index]);
                //碰到不同则结束
                if (diffCode != 0) {
                    break;
                }
            }

            //最小点之前版本都相同
            if (diffCode == 0) {

                //如果A版本剩下的位数比B大,且有大于0的位数则A胜利
                for (int i = index; i < versionArrayA.length; i++) {
                    // With all common segments equal, any extra segment above zero decides: 1.2.0
                    // equals 1.2, while 1.2.1 is greater than 1.2.
                    if (parseSegment(versionArrayA[i]) > 0) {
                        return 1;
                    }
                }

                //如果B版本剩下的位数比A大,且有大于0的位数则B胜利
                for (int i = index; i < versionArrayB.length; i++) {
                    if (parseSegment(versionArrayB[i]) > 0) {
                        return -1;
                    }
                }

                return 0;
            }

            if (diffCode > 0) {
                return 1;
            } else {
                return -1;
            }

        } catch (Exception e) {
            // Any exception during parsing, such as a digit run too large for an int, makes the
            // result -1.
            return -1;
        }
    }

    /** Leading digits of a version segment ("3-beta" is 3); none is 0. */
    static int parseSegment(String segment) {
        // Counts the leading digits, so "12rc3" gives 12 and "rc" gives 0; a segment without
        // leading digits compares as zero.
        int end = 0;
        while (end < segment.length() && Character.isDigit(segment.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(segment.substring(0, end));
    }

}

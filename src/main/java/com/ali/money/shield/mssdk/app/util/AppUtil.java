/*
 * Joins the PackageManager, the scan-record database and the result types. getNeedCheckAppList
 * builds the current app map and reuses stored verdicts for unchanged APKs, getVirus filters that
 * map, virusInfo2RiskInfo turns the hits into result entries, and updateAppsToDB writes the map
 * back. All methods are static and keep no state; the database helper is the only shared store.
 */
package com.ali.money.shield.mssdk.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ali.money.shield.mssdk.app.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.MD5Util;
import com.ali.money.shield.mssdk.util.PackagesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已安装应用的收集、与本地扫描记录的合并和结果转换
 */
public class AppUtil {
    private static final String TAG = "MS-SDK";

    /**
     * 需要检测的应用：所有带安装包文件的非系统应用，按包名。安装包未变（MD5 与更新时间相同）的应用带上
     * 数据库中上次的检测结果。
     */
    @SuppressWarnings("deprecation")
    public static Map<String, AppVirusScanInfo> getNeedCheckAppList(Context context) {
        // Stored rows are indexed by package name, so if the table holds a package twice only its
        // last row is kept.
        Map<String, AppVirusScanInfo> cached = new HashMap<String, AppVirusScanInfo>();
        for (AppVirusScanInfo old : AppVirusDBHelper.getInstance(context).getAllInstalledApps()) {
            cached.put(old.pkgName, old);
        }
        // LinkedHashMap keeps the PackageManager's package order for callers that iterate the
        // result.
        Map<String, AppVirusScanInfo> apps = new LinkedHashMap<String, AppVirusScanInfo>();
        PackageManager pm = context.getPackageManager();
        // GET_SIGNATURES is what fills pi.signatures, the input that signatureMD5 hashes.
        for (PackageInfo pi : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            ApplicationInfo ai = pi.applicationInfo;
            // Packages with the system flag, or with no application info or APK path, are skipped
            // and never reach the scan.
            if (ai == null || ai.sourceDir == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppVirusScanInfo info = new AppVirusScanInfo();
            info.pkgName = pi.packageName;
            CharSequence label = ai.loadLabel(pm);
            info.appName = label != null ? label.toString() : pi.packageName;
            info.sourceDir = ai.sourceDir;
            info.verCode = pi.versionCode;
            info.verName = pi.versionName;
            info.firstInstallTime = pi.firstInstallTime;
            info.latestUpdateTime = pi.lastUpdateTime;
            info.uid = ai.uid;
            info.sigMD5String = MD5Util.signatureMD5(pi.signatures);
            File apk = new File(ai.sourceDir);
            info.fileSize = apk.length();
            try {
                // A failed read leaves fileMD5String null, which also blocks reuse of the stored
                // verdict below.
                info.fileMD5String = MD5Util.getFileMD5String(apk);
            } catch (Exception e) {
                LogUtil.error(TAG, "cannot read " + ai.sourceDir + " : " + e.getMessage());
            }
            AppVirusScanInfo old = cached.get(info.pkgName);
            // The stored verdict is copied only when both the file MD5 and the last update time
            // match. For example, an update that leaves the APK bytes the same but changes
            // lastUpdateTime still drops the old verdict. Package, version and file fields always
            // come fresh from the PackageManager.
            if (old != null && info.fileMD5String != null && info.fileMD5String.equals(old.fileMD5String)
                    && info.latestUpdateTime == old.latestUpdateTime) {
                info.isVirus = old.isVirus;
                info.isCtu = old.isCtu;
                info.virusType = old.virusType;
                info.virusLevel = old.virusLevel;
                info.virusName = old.virusName;
                info.virusDesc = old.virusDesc;
                info.genuinePkgName = old.genuinePkgName;
                info.checkTime = old.checkTime;
            }
            apps.put(info.pkgName, info);
        }
        return apps;
    }

    /** 已知有病毒的应用 */
    public static List<AppVirusScanInfo> getVirus(Map<String, AppVirusScanInfo> apps) {
        // A null map gives an empty list, and the order follows the map's iteration order.
        List<AppVirusScanInfo> viruses = new ArrayList<AppVirusScanInfo>();
        if (apps != null) {
            for (AppVirusScanInfo info : apps.values()) {
                if (info.isVirus) {
                    viruses.add(info);
                }
            }
        }
        return viruses;
    }

    public static List<AppsRiskInfo> virusInfo2RiskInfo(List<AppVirusScanInfo> viruses) {
        List<AppsRiskInfo> risks = new ArrayList<AppsRiskInfo>();
        // A null list gives an empty result, so callers never get null.
        if (viruses == null) {
            return risks;
        }
        for (AppVirusScanInfo info : viruses) {
            AppsRiskInfo risk = new AppsRiskInfo();
            risk.appName = info.appName;
            risk.pkgName = info.pkgName;
            risk.virusName = info.virusName;
            risk.virusType = info.virusType;
            risk.virusLevel = info.virusLevel;
            risk.virusDesc = info.virusDesc;
            risk.isCTU = info.isCtu;
            risks.add(risk);
        }
        return risks;
    }

    /** 写入本次检测的结果 */
    public static void updateAppsToDB(Context context, Map<String, AppVirusScanInfo> apps) {
        // Saves every entry in the map, including verdicts that were just copied from the
        // database.
        AppVirusDBHelper.getInstance(context).bulkInsertScanInfo(apps);
    }

    public static boolean isInstalled(Context context, String pkgName) {
        return PackagesUtil.isAppInstalled(context, pkgName);
    }
}

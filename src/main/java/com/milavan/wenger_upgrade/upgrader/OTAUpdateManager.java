/*
 * Supplies the upgrade flow's strategy lookup, its tagged log helpers and its check hooks.
 * getUpdateStrategy maps an upgrade type to a new strategy object. AppUpdateHelper calls
 * checkProperties, checkVersion and checkMD5 at successive steps and stops the plan on false.
 * checkMD5 accepts a downloaded file when its hash matches either of the two expected values
 * carried in the check point.
 */
package com.milavan.wenger_upgrade.upgrader;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_upgrade.upgrader.model.CheckPropertiesPoint;
import com.milavan.wenger_upgrade.upgrader.model.UpgradeType;
import com.milavan.wenger_upgrade.upgrader.strategy.CleanUpdateStrategy;
import com.milavan.wenger_upgrade.upgrader.strategy.ForceAndCleanUpdateStrategy;
import com.milavan.wenger_upgrade.upgrader.strategy.ForceUpdateStrategy;
import com.milavan.wenger_upgrade.upgrader.strategy.SilenceUpdateStrategy;
import com.milavan.wenger_upgrade.upgrader.strategy.UpdateStrategy;

public class OTAUpdateManager {
    private static final String TAG = "OTAUpdateManager";

    /**
     * Eager singleton created with the class, shared by AppUpdateHelper's calls.
     */
    private static OTAUpdateManager INSTANCE = new OTAUpdateManager();

    public static OTAUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取升级策略
     *
     * @param updateType 策略类型
     * @return 对应的升级策略，不支持的类型返回null
     */
    public UpdateStrategy getUpdateStrategy(int updateType) {
        UpdateStrategy updateStrategy = null;
        // A new strategy object is built on every call; an unknown type leaves null, which
        // AppUpdateHelper reports as an unsupported strategy.
        switch (updateType) {
            case UpgradeType.TYPE_NORMAL_UPGRADE:
                updateStrategy = new SilenceUpdateStrategy();
                break;
            case UpgradeType.TYPE_FORCE_UPGRADE:
                updateStrategy = new ForceUpdateStrategy();
                break;
            case UpgradeType.TYPE_CLEAN_UPGRADE:
                updateStrategy = new CleanUpdateStrategy();
                break;
            case UpgradeType.TYPE_FORCE_CLEAN_UPGRADE:
                updateStrategy = new ForceAndCleanUpdateStrategy();
                break;
            default:
                break;
        }
        return updateStrategy;
    }

    /**
     * OTA升级过程记录
     *
     * @param tag
     * @param msg
     */
    public static void updateTrackI(String tag, String msg) {
        // The fixed OTAUpdate: prefix lets upgrade log lines be filtered from other output under
        // the same tag.
        WLog.i(tag, "OTAUpdate:" + msg);
    }

    /**
     * OTA升级过程记录
     *
     * @param tag
     * @param msg
     */
    public static void updateTrackE(String tag, String msg) {
        WLog.e(tag, "OTAUpdate:" + msg);
    }

    /**
     * 安装包属性检测，防止app升级超出需求范围
     * 例如：只能升级指定范围的人，属性满足条件再进行升级
     *
     * @param point
     * @return
     */
    public boolean checkProperties(CheckPropertiesPoint point) {

        // 业务逻辑

        // 返回true表示校验属性通过，执行后续步骤；
        // 返回false表示校验属性未通过，中断后续行为。
        return true;
    }

    /**
     * 应用版本检测
     *
     * @param targetVersion
     * @return
     */
    public boolean checkVersion(String appType, String targetVersion, CheckPropertiesPoint checkPropertiesPoint) {

        // 业务逻辑

        // 返回true表示校验属性通过，执行后续步骤；
        // 返回false表示校验属性未通过，中断后续行为。
        return true;
    }

    /**
     * 升级包md5校验，防止数据传输过程出现问题，保证包的正确性
     *
     * @param fileMd5
     * @return
     */
    public boolean checkMD5(String appType, String fileMd5, String path, CheckPropertiesPoint checkPropertiesPoint) {

        // 业务逻辑
        if (fileMd5 == null || fileMd5.isEmpty() || checkPropertiesPoint == null) {
            // A missing hash or check point fails the check outright, before any comparison.
            updateTrackE(TAG, "升级包md5校验失败，缺少md5信息");
            return false;
        }
        // Either the package md5 or the supplier md5 may match; for example a computed "ab12"
        // matches an expected " AB12 " after trimming with case ignored.
        if (md5Matches(fileMd5, checkPropertiesPoint.md5) || md5Matches(fileMd5, checkPropertiesPoint.supplierMd5)) {
            return true;
        }
        updateTrackE(TAG, "升级包md5校验失败:path=" + path + ",md5=" + fileMd5);

        // 返回true表示校验属性通过，执行后续步骤；
        // 返回false表示校验属性未通过，中断后续行为。
        return false;
    }

    /**
     * A null or blank expected value never matches, so a point without md5 can pass only through
     * supplierMd5, and vice versa.
     */
    private static boolean md5Matches(String actual, String expected) {
        return expected != null && !expected.trim().isEmpty() && actual.trim().equalsIgnoreCase(expected.trim());
    }
}

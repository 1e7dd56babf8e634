/*
 * Asks the server for the latest version of the first registered app and turns the reply into an
 * UpgradePackageResult. On success that result is stored as a JSON string through setResult; on
 * failure the response message goes to setError. run builds the request from the device identity
 * and the app entry, sends it synchronously, then hands the reply to convert. convert merges two
 * optional parts of the reply, letting the upgrade flow override the plain version record. Finally
 * it clears needUpgrade when AppUtils.versionComparison of the installed and offered versions
 * returns 0 or 1.
 */
package com.milavan.wenger_upgrade.process;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.config.IOTAppConfig;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFASync;
import com.milavan.wenger_base.utils.AppUtils;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_upgrade.upgrader.AppInfoManager;
import com.milavan.wenger_upgrade.upgrader.model.AppDataInfo;
import com.milavan.wenger_upgrade.upgrader.model.AppLatestVersionRequest;
import com.milavan.wenger_upgrade.upgrader.model.AppLatestVersionResult;
import com.milavan.wenger_upgrade.upgrader.model.AppPackageInfo;
import com.milavan.wenger_upgrade.upgrader.model.AppUpgradeFlowDTO;
import com.milavan.wenger_upgrade.upgrader.model.PackageVersionDTO;

public class AppLatestVersionStep extends NRPFASync {

    private final static String TAG = "AppLatestVersionStep";

    public AppLatestVersionStep() {
        WLog.i(TAG, "AppLatestVersionStep");
    }

    @Override
    public void run() {
        // Only the first registered app is checked, so the list must hold at least one entry or
        // get(0) throws out of run.
        AppDataInfo appDataInfo = AppInfoManager.getInstance().getAppInfoList().get(0);
        AppLatestVersionRequest request = new AppLatestVersionRequest();
        request.deviceId = WBasic.getUniqueId();
        request.productCode = WBasic.getProductCode();
        request.appId = appDataInfo.appId;
        request.appVersion = appDataInfo.appVersion;

        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse response = HttpHelper.syncRequest(request, AppLatestVersionResult.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));
        // A successful flag with null data still counts as failure, so the step ends through
        // setError with the response message.
        if (response.isSuccess && response.data != null) {

            setResult(JSON.toJSONString(convert((AppLatestVersionResult) response.data)));
        } else {
            setError(response.msg);
        }
    }

    /**
     * Display label for this step; QueryOTAFlowStep and RequestPackageStep return the same string.
     */
    @Override
    public String alias() {
        return "获取应用升级信息";
    }


    /**
     * Always returns a result object, never null. A null reply, or any exception while reading
     * fields, yields needUpgrade false.
     */
    private UpgradePackageResult convert(AppLatestVersionResult result) {
        UpgradePackageResult upgradePackageResult = new UpgradePackageResult();
        if (result == null) {
            upgradePackageResult.setNeedUpgrade(false);
            return upgradePackageResult;
        }
        try {

            PackageVersionDTO packageVersionDTO = result.packageVersionDTO;
            AppUpgradeFlowDTO appUpgradeFlowDTO = result.appUpgradeFlowDTO;

            // If iotAppPackageInfo is missing, the releaseNote read throws, and the catch turns
            // that into needUpgrade false.
            if (packageVersionDTO != null) {
                upgradePackageResult.setNeedUpgrade(packageVersionDTO.needUpgrade);
                upgradePackageResult.setUpgradeInfo(packageVersionDTO.iotAppPackageInfo.releaseNote);
                upgradePackageResult.setForce(false);
                upgradePackageResult.setPlanId(0);
                upgradePackageResult.setPackageInfo(packageVersionDTO.iotAppPackageInfo);
            }

            // Applied after the version record, so when both parts are present the flow's values
            // win: upgrade flag (always true), note, force flag, plan id and package.
            if (appUpgradeFlowDTO != null) {
                upgradePackageResult.setNeedUpgrade(true);
                upgradePackageResult.setUpgradeInfo(appUpgradeFlowDTO.iotAppPackageInfo.releaseNote);
                // Force is on only for strategy "2": for example, "2" gives true and "1" gives
                // false.
                upgradePackageResult.setForce(StringUtil.equals(appUpgradeFlowDTO.strategy, "2"));
                upgradePackageResult.setPlanId(appUpgradeFlowDTO.planId);
                upgradePackageResult.setPackageInfo(appUpgradeFlowDTO.iotAppPackageInfo);
            }

            // Null only when both parts were absent, and in that case the version comparison is
            // skipped.
            AppPackageInfo packageInfo = upgradePackageResult.getPackageInfo();
            if (packageInfo != null) {
                String curVersion = IOTAppConfig.getVersionName();
                String newVersion = packageInfo.appVersion;
                // A comparison result of 0 or 1 clears needUpgrade even when the server or a flow
                // asked for an upgrade; any other result leaves the flag as set.
                if (AppUtils.versionComparison(curVersion, newVersion) == 0) {
                    upgradePackageResult.setNeedUpgrade(false);
                }

                if (AppUtils.versionComparison(curVersion, newVersion) == 1) {
                    upgradePackageResult.setNeedUpgrade(false);
                }
            }

            return upgradePackageResult;
        } catch (Exception e) {
            WLog.e(TAG, "convert error: " + e.getMessage());
            upgradePackageResult.setNeedUpgrade(false);
            return upgradePackageResult;
        }
    }

}

/*
 * Asynchronous step that queries the OTA flow for a sub-device app. The app's identity and current
 * version come from the constructor rather than from this device's registered apps. run sends the
 * request synchronously and stores the converted NewUpgradePackageResult as JSON via setResult, or
 * the response message via setError. convert copies the flow data and install parameters. It then
 * clears needUpgrade when comparing the given current version with the offered one yields 0 or 1.
 */
package com.milavan.wenger_upgrade.process;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFASync;
import com.milavan.wenger_base.utils.AppUtils;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_upgrade.upgrader.model.QueryOTAFlowRequest;
import com.milavan.wenger_upgrade.upgrader.model.QueryOTAFlowResult;

public class SubOTAFlowStep extends NRPFASync {
    private final static String TAG = "SubOTAFlowStep";

    /**
     * The four constructor values are fixed for the step's life, and each run sends them
     * unchanged.
     */
    private String deviceId;

    private String productCode;

    private String appId;

    private String currentAppVersion;


    /**
     * Logs all four values on creation; none are checked for null here.
     */
    public SubOTAFlowStep(String deviceId, String productCode, String appId, String currentAppVersion) {
        WLog.i(TAG, "SubOTAFlowStep deviceId: " + deviceId + " productCode: " + productCode + " appId: " + appId + " currentAppVersion: " + currentAppVersion);
        this.deviceId = deviceId;
        this.productCode = productCode;
        this.appId = appId;
        this.currentAppVersion = currentAppVersion;
    }

    @Override
    public void run() {
        QueryOTAFlowRequest request = new QueryOTAFlowRequest();
        request.deviceId = this.deviceId;
        request.productCode = this.productCode;
        request.appId = this.appId;
        request.currentAppVersion = this.currentAppVersion;

        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse response = HttpHelper.syncRequest(request, QueryOTAFlowResult.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));
        // The early return means setError is reached only when the flag is false or data is null.
        if (response.isSuccess && response.data != null) {
            setResult(JSON.toJSONString(convert((QueryOTAFlowResult) response.data)));
            return;
        }

        setError(response.msg);

    }

    @Override
    public String alias() {
        // Display label for this step.
        return "获取子设备应用升级信息";
    }

    /**
     * Same conversion as in QueryOTAFlowStep, except the version check uses the constructor's
     * currentAppVersion. A null reply or null data leaves needUpgrade false.
     */
    private NewUpgradePackageResult convert(QueryOTAFlowResult result) {
        NewUpgradePackageResult upgradePackageResult = new NewUpgradePackageResult();

        if (result == null) {
            upgradePackageResult.setNeedUpgrade(false);
            return upgradePackageResult;
        }
        try {

            QueryOTAFlowResult.OTAFlowBean data = result.getData();
            if (data != null) {
                upgradePackageResult.setMd5(data.getPackageMd5());
                upgradePackageResult.setNeedUpgrade(data.isNeedUpgrade());
                upgradePackageResult.setAppVersion(data.getAppVersion());
                upgradePackageResult.setFlowId(data.getFlowId());
                upgradePackageResult.setPackageUrl(data.getPackageUrl());
                upgradePackageResult.setPlanId(data.getPlanId());

                QueryOTAFlowResult.OTAFlowBean.InstallParamsBean installParamsBean = data.getInstallParams();

                if (installParamsBean != null) {
                    upgradePackageResult.setNeedSlientDownload(installParamsBean.isNeedSlientDownload());
                    upgradePackageResult.setInstallStrategy(installParamsBean.getInstallStrategy());
                    // For example, strategy "2" makes force true, while "1" makes it false.
                    upgradePackageResult.setForce(StringUtil.equals(installParamsBean.getInstallStrategy(), "2"));
                    upgradePackageResult.setNotifyTitle(installParamsBean.getNotifyTitle());
                    upgradePackageResult.setNotifiyDes(installParamsBean.getNotifiyDes());
                    upgradePackageResult.setReleaseNote(installParamsBean.getReleaseNote());
                    upgradePackageResult.setRemindCount(installParamsBean.getRemindCount());
                    upgradePackageResult.setRemindRange(installParamsBean.getRemindRange());
                }
            }

            // The same version is both sent to the server and used here, so the reply's flag is
            // overridden when the offered version compares 0 or 1 against it.
            String curVersion = this.currentAppVersion;
            String newVersion = upgradePackageResult.getAppVersion();
            // Results 0 or 1 clear needUpgrade; other results keep the server's flag. A null
            // newVersion from missing data reaches the comparison as is, and an exception from it
            // lands in the catch.
            if (AppUtils.versionComparison(curVersion, newVersion) == 0) {
                upgradePackageResult.setNeedUpgrade(false);
            }

            if (AppUtils.versionComparison(curVersion, newVersion) == 1) {
                upgradePackageResult.setNeedUpgrade(false);
            }

            return upgradePackageResult;
        } catch (Exception e) {
            WLog.e(TAG, "convert error: " + e.getMessage());
            // Fields copied before the exception stay set; only needUpgrade is forced to false.
            upgradePackageResult.setNeedUpgrade(false);
            return upgradePackageResult;
        }
    }
}

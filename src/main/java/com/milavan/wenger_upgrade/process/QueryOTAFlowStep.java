/*
 * Queries the OTA flow for the first registered app on this device. The converted
 * NewUpgradePackageResult is stored as a JSON string via setResult, or the response message via
 * setError. run builds the request from the device identity and the app entry, calls the server
 * synchronously and passes the reply to convert. convert copies the flow data and install
 * parameters and derives force from the install strategy. It then clears needUpgrade when
 * comparing the installed version name with the offered version yields 0 or 1.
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
import com.milavan.wenger_upgrade.upgrader.model.QueryOTAFlowRequest;
import com.milavan.wenger_upgrade.upgrader.model.QueryOTAFlowResult;

import java.util.HashMap;
import java.util.Map;

public class QueryOTAFlowStep extends NRPFASync {

    private final static String TAG = "QueryOTAFlowStep";

    public QueryOTAFlowStep() {
        WLog.i(TAG, "QueryOTAFlowStep");
    }

    @Override
    public void run() {
        // Only the first app entry is used. Its version is what the server is told, while convert
        // compares against IOTAppConfig.getVersionName().
        AppDataInfo appDataInfo = AppInfoManager.getInstance().getAppInfoList().get(0);
        QueryOTAFlowRequest request = new QueryOTAFlowRequest();
        request.deviceId = WBasic.getUniqueId();
        request.productCode = WBasic.getProductCode();
        request.appId = appDataInfo.appId;
        request.currentAppVersion = appDataInfo.appVersion;

        WLog.d(TAG, "request: " + JSON.toJSONString(request));
        HttpResponse response = HttpHelper.syncRequest(request, QueryOTAFlowResult.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));
        // Success requires both the flag and non-null data; otherwise the step fails with the
        // response message.
        if (response.isSuccess && response.data != null) {
            setResult(JSON.toJSONString(convert((QueryOTAFlowResult) response.data)));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("request", JSON.toJSONString(request));
            map.put("response", JSON.toJSONString(response));
            setError(response.msg);
        }
    }

    @Override
    public String alias() {
        return "获取应用升级信息";
    }



    /**
     * A null reply returns at once with needUpgrade false. Null data leaves every field at its
     * default, so needUpgrade is false there too.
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

                // Without install params, force, strategy, the notice fields and the reminder
                // settings keep their defaults (false, null, 0).
                if (installParamsBean != null) {
                    upgradePackageResult.setNeedSlientDownload(installParamsBean.isNeedSlientDownload());
                    upgradePackageResult.setInstallStrategy(installParamsBean.getInstallStrategy());
                    // For example, strategy "2" gives force true and "1" gives false.
                    upgradePackageResult.setForce(StringUtil.equals(installParamsBean.getInstallStrategy(), "2"));
                    upgradePackageResult.setNotifyTitle(installParamsBean.getNotifyTitle());
                    upgradePackageResult.setNotifiyDes(installParamsBean.getNotifiyDes());
                    upgradePackageResult.setReleaseNote(installParamsBean.getReleaseNote());
                    upgradePackageResult.setRemindCount(installParamsBean.getRemindCount());
                    upgradePackageResult.setRemindRange(installParamsBean.getRemindRange());
                }
            }



            // Compared against the installed version name, not the version sent in the request. If
            // data was null, newVersion is null here, and any exception from the comparison lands
            // in the catch.
            String curVersion = IOTAppConfig.getVersionName();
            String newVersion = upgradePackageResult.getAppVersion();
            // Results 0 or 1 clear needUpgrade regardless of the server flag; any other result
            // keeps it.
            if (AppUtils.versionComparison(curVersion, newVersion) == 0) {
                upgradePackageResult.setNeedUpgrade(false);
            }

            if (AppUtils.versionComparison(curVersion, newVersion) == 1) {
                upgradePackageResult.setNeedUpgrade(false);
            }

            return upgradePackageResult;
        } catch (Exception e) {
            // Fields copied before the exception stay set; only needUpgrade is forced to false.
            WLog.e(TAG, "convert error: " + e.getMessage());
            upgradePackageResult.setNeedUpgrade(false);
            return upgradePackageResult;
        }
    }


}

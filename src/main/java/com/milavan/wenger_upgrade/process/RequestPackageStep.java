/*
 * Sends a version check with fixed device, product, package and version values, then builds an
 * UpgradePackageResult that always asks for a forced upgrade with a fixed release note. That
 * result is stored as JSON through setResult. Only the package info is taken from the reply. A
 * failed call or null data goes to setError with the response message.
 */
package com.milavan.wenger_upgrade.process;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.nrpf.NRPFASync;
import com.milavan.wenger_upgrade.mock.CheckUpdateRequest;
import com.milavan.wenger_upgrade.mock.CheckUpdateResult;

public class RequestPackageStep extends NRPFASync {

    private final static String TAG = "RequestPackageStep";

    public RequestPackageStep() {
        WLog.i(TAG, "RequestPackageStep");
    }

    @Override
    public void run() {
        // These literals are sent on every run, whatever device the code runs on.
        CheckUpdateRequest request = new CheckUpdateRequest();
        request.deviceId = "0y010110100101101001011010";
        request.productCode = "QUALITY_ACCEPTANCE";
        request.packageName = "qualityApp";
        request.version = "1.1.0";

        HttpResponse response = HttpHelper.syncRequest(request, CheckUpdateResult.class);
        WLog.d(TAG, "response: " + JSON.toJSONString(response));
        if (response.isSuccess && response.data != null) {
            UpgradePackageResult result = new UpgradePackageResult();
            // The reply's own needUpgrade flag is not read. Success always means a forced upgrade,
            // with no version comparison.
            result.setPackageInfo(((CheckUpdateResult) response.data).getIotAppPackageInfo());
            result.setNeedUpgrade(true);
            result.setUpgradeInfo("发现新的版本了\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n" +
                    "赶快升级把，赶快升级把\n");
            result.setForce(true);

            // The serialized result carries the reply's package info, which is null if the reply
            // had none.
            setResult(JSON.toJSONString(result));

        } else {
            setError(response.msg);
        }
    }

    @Override
    public String alias() {
        return "获取应用升级信息";
    }
}

/*
 * Keeps the APM on/off switch and the per-monitor sampling-rate lists in static state, first from
 * local storage and then from a remote request. requestSamplingRateConfig has to run first. It
 * stores the Application, loads the cached values and launches SamplingRateStep. Its callback
 * hands a successful response to onSamplingRateResponse, which replaces both values, starts Matrix
 * monitoring when the switch is on and writes both back to storage. getApmSwitch and
 * getSamplingRateConfig return whatever was loaded last.
 */
package com.milavan.wenger_apm.ssr;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_apm.matrix.MatrixInitializer;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.nrpf.NRPFCallback;
import com.milavan.wenger_base.nrpf.NRPFResult;
import com.milavan.wenger_base.utils.StorageUtil;
import com.milavan.wenger_base.utils.StringUtil;

import java.util.List;

public class SwitchAndSamplingRateHelper {

    public static final String TAG = "SwitchAndSamplingRateHelper";

    /**
     * openAPMMonitor passes this to Matrix, and it stays null until requestSamplingRateConfig has
     * been called.
     */
    private static Application mApplication;

    private static boolean apmSwitch = false;

    private static List<DefinitionMtopDTO> samplingRateConfig;

    public static void requestSamplingRateConfig(Application application) {
        mApplication = application;
        // The cached values load before the network call, so readers get the last known config
        // while the request is in flight.
        localInitSamplingRateConfig();
        new SamplingRateStep().execute(SamplingRateResponse.class, new NRPFCallback.CallbackListener<SamplingRateResponse>() {
            @Override
            public void onCallback(NRPFResult<SamplingRateResponse> result) {
                try {
                    WLog.i(TAG, "requestSamplingRateConfig result: " + JSON.toJSONString(result));
                    if (result.isSuccess() && result.getData() != null) {
                        SwitchAndSamplingRateHelper.onSamplingRateResponse(result.getData());
                    }
                } catch (Exception e) {
                    WLog.e(TAG, "requestSamplingRateConfig error: " + e.getMessage());
                }
            }
        });
    }

    public static boolean getApmSwitch() {
        return apmSwitch;
    }

    /**
     * Returns the sample-rate list of the first entry whose reportCode equals monitorName. Returns
     * null when no config is loaded, the list is empty or nothing matches.
     */
    public static List<SampleRateConfigDTO> getSamplingRateConfig(String monitorName) {
        if (samplingRateConfig != null && samplingRateConfig.size() != 0) {
            for (DefinitionMtopDTO dto : samplingRateConfig) {
                if (StringUtil.equals(monitorName, dto.reportCode)) {
                    return dto.reportSampleRateConfigDTOS;
                }
            }
        }
        return null;
    }

    private static void onSamplingRateResponse(SamplingRateResponse apmConfig) {
        WLog.d(TAG, "onSamplingRateResponse");
        apmSwitch = apmConfig.willReport;
        samplingRateConfig = apmConfig.reportDefinitionMtopDTOS;
        // Only a true switch opens monitoring; a false switch does not stop monitoring that is
        // already running.
        if (apmSwitch) {
            openAPMMonitor();
        }
        WLog.d(TAG, "apmSwitch: " + apmSwitch);
        WLog.d(TAG, "samplingRateConfig: " + JSON.toJSONString(samplingRateConfig));
        localSaveSamplingRateConfig(apmSwitch, samplingRateConfig);
    }

    private static void openAPMMonitor() {
        WLog.i(TAG, "openAPMMonitor");
        MatrixInitializer.checkInitMatrix(mApplication, false, true);
    }

    private static void localInitSamplingRateConfig() {
        try {
            apmSwitch = StorageUtil.getInstance().getDataKeeper().get("SwitchAndSamplingRateHelper-apmSwitch", false);
            String configStr = StorageUtil.getInstance().getDataKeeper().get("SwitchAndSamplingRateHelper-samplingRateConfig", "");
            // An empty or missing stored string leaves samplingRateConfig as it was, which is null
            // on first start.
            if (!StringUtil.isNull(configStr)) {
                samplingRateConfig = JSON.parseArray(configStr, DefinitionMtopDTO.class);
            }
        } catch (Exception e) {
            WLog.i(TAG, "localInitSamplingRateConfig error: " + e.getMessage());
        }
    }

    private static void localSaveSamplingRateConfig(boolean isEnableUpload, List<DefinitionMtopDTO> configModules) {
        try {
            StorageUtil.getInstance().getDataKeeper().put("SwitchAndSamplingRateHelper-apmSwitch", isEnableUpload);
            StorageUtil.getInstance().getDataKeeper().put("SwitchAndSamplingRateHelper-samplingRateConfig", JSON.toJSONString(configModules));
        } catch (Exception e) {
            WLog.i(TAG, "localSaveSamplingRateConfig error: " + e.getMessage());
        }
    }

}

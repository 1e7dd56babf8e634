/*
 * Request body for the sampling-rate query: HttpHelper reads the @Mtop name and sends deviceId and
 * productCode as the JSON parameters.
 */
package com.milavan.wenger_apm.ssr;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * APM开关与采样率配置查询。接口名在原代码中没有留下，这里的名字只用于本地网关。
 */
@Mtop(apiName = "mtop.milavan.terminal.iot.apm.samplingrate.query")
public class SamplingRateRequest implements IMTOPDataObject {
    public String deviceId;
    public String productCode;

    public SamplingRateRequest(String deviceId, String productCode) {
        this.deviceId = deviceId;
        this.productCode = productCode;
    }
}

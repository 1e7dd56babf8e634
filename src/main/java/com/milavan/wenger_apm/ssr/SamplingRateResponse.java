/*
 * Parsed data of the sampling-rate query: a global report switch plus per-code definitions.
 */
package com.milavan.wenger_apm.ssr;

import java.util.List;

public class SamplingRateResponse {
    public boolean willReport;                              // APM开关
    public List<DefinitionMtopDTO> reportDefinitionMtopDTOS; // 各监控项的采样率配置
}

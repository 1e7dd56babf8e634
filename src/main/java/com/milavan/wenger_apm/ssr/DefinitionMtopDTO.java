/*
 * Response element that pairs one report code with its list of sample-rate configs.
 */
package com.milavan.wenger_apm.ssr;

import java.util.List;

public class DefinitionMtopDTO {
    public String reportCode;                                   // 监控项
    public List<SampleRateConfigDTO> reportSampleRateConfigDTOS; // 该监控项的采样率
}

package com.milavan.wenger_apm.ssr;

/**
 * 一条采样率配置；原代码没有读取其中任何字段
 */
public class SampleRateConfigDTO {
}

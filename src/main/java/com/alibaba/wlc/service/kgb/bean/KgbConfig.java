package com.alibaba.wlc.service.kgb.bean;

/**
 * 云端同步下来的配置
 */
public class KgbConfig {
    /** 全量扫描间隔（毫秒） */
    public long fullScanInterval;
}

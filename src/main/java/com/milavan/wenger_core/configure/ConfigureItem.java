/*
 * Plain settings bean: public fields with default values, filled by fastjson from stored JSON
 * whose keys must match these field names, so renaming a field changes which JSON key sets it and
 * how the merge in ConfigureCenter matches it.
 */
package com.milavan.wenger_core.configure;

/**
 * These defaults stay in effect when the configuration file is missing or unreadable. For example,
 * batteryStatusMonitorFrequency defaults to 10*60*1000 = 600000 ms, ten minutes. The text settings
 * default to empty strings.
 */
public class ConfigureItem {

    /**
     * 弱信号告警配置
     */
    public int weakSignalAlarmThreshold = -90;//注意:数值为负值,当信号低于此数值则上报

    /**
     * 温度告警过低
     */
    public int temperatureOverlowAlarmThreshold = -10;

    /**
     * 温度告警过高
     */
    public int temperatureOvertopAlarmThreshold = 70;

    /**
     * 网络流量告警阈值
     */
    public int networkFlowAlarmThreshold = 2000;

    /**
     * 内存占用率告警阈值
     */
    public int memoryUseAlarmThreshold = 50;//注意:百分比数值, 内存空闲率

    /**
     * 电表电流异常告警阈值
     */
    public int electricityMeterAlarmThreshold = 5;

    /**
     * 磁盘空间告警阈值
     */
    public int diskSpaceAlarmThreshold = 500;//注意:磁盘空闲空间， MB为单位
    /**
     * 相机失败采集相机次数配置
     */
    public int cameraCallFailureFrequency = 5;//注意:当连续失败超过半数,上报

    /**
     * 人脸检测配置
     */
    public int cameraFaceDetectionFrequency = 5;//注意:当连续失败超过半数,上报

    /**
     * 格口异常打开计时器
     */
    public int gridErrorOpenedMonitorFrequency = 2000;//注意:当计时(毫秒)超过此值,上报异常


    /**
     * 门操作后检测物品称重项配置
     */
    public int operationDetectItemWaitingFrequency = 500;

    /**
     * 电池电量监控
     */
    public int batteryStatusMonitorFrequency= 10*60*1000;

    /**
     * 扫码枪读码错误频率
     */
    public int scannerReadWrongFrequency=100;

    public int scannerReadWrongPrecent=100;

    public int scannerReadWrongRangeLimit=1000;

    /**
     * 云平台通道断开
     */
    public boolean arkAgentChannelEnable=false;

    /**
     * IOT通道断开
     */
    public boolean iotPlatformChannelOffline=false;

    /**
     * 异常登出
     */

    public boolean deviceAutoLogoutEnable=false;

    /**
     * NVR重启次数
     */
    public int nvrHardwareFailureFrequency=3;

    /**
     * NVR检测异常
     */
    public String nvrOperationControl="";

    /**
     * 天同步
     */
    public String nvrPlanSyncTime="";
    /**
     * 设备自检
     */
    public String nvrPlanSelfCheck="";

    public String appCheckList="";
}

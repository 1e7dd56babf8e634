/*
 * Holds one IoT log event that is either a fault or a recovery. The constructor used decides
 * which: both IotReport constructors set isFault true and leave iotRecovery null, and the
 * IotRecovery constructor sets it false and leaves iotReport and errorReason null. Readers should
 * check isFault to know which enum field is filled.
 */
package com.milavan.wenger_entities.IoT;

/**
 * Iot日志事件封装
 */
public class IotEvent {

    /**
     * Iot异常结果封装
     */
    public IotReport iotReport;

    /**
     * 异常恢复
     */
    public IotRecovery iotRecovery;

    /**
     * 是否是异常
     */
    public boolean isFault;

    /**
     * 异常信息
     */
    public String value;

    /**
     * 机柜零部件
     */
    public String iotPart;

    /**
     * 错误原因
     */
    public String errorReason;

    /**
     * Used by the continuous controller. It leaves value and errorReason null rather than empty.
     */
    public IotEvent(IotReport iotReport, String iotPart) {
        this.iotReport = iotReport;
        this.iotPart = iotPart;
        this.isFault = true;
    }

    /**
     * The single controller passes empty strings for value and errorReason.
     */
    public IotEvent(IotReport iotReport, String value, String iotPart, String errorReason) {
        this.iotReport = iotReport;
        this.value = value;
        this.iotPart = iotPart;
        this.errorReason = errorReason;
        this.isFault = true;
    }

    /**
     * The recovery form has no error reason parameter, so errorReason stays null.
     */
    public IotEvent(IotRecovery iotRecovery, String value, String iotPart) {
        this.iotRecovery = iotRecovery;
        this.value = value;
        this.iotPart = iotPart;
        this.isFault = false;
    }

    /**
     * Prints every field, including the null ones, so the output shows which constructor built the
     * event.
     */
    @Override
    public String toString() {
        return "IotEvent{" +
                "iotReport=" + iotReport +
                ", iotRecovery=" + iotRecovery +
                ", isFault=" + isFault +
                ", value='" + value + '\'' +
                ", iotPart='" + iotPart + '\'' +
                ", errorReason='" + errorReason + '\'' +
                '}';
    }
}

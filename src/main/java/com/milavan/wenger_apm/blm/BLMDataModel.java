/*
 * One business-link record, filled in by the collector and handed to the reporter. context and
 * lastNodeContext hold JSON text.
 */
package com.milavan.wenger_apm.blm;

public class BLMDataModel {

    public String chainCode;
    public String nodeCode;
    public String traceId;
    public String bizId;
    public String bizUniqueId;
    public String timeStamp;
    /**
     * Holds the start time while the node is open and is replaced by the elapsed time when the
     * node ends.
     */
    public long duration;
    public String nodeEventCode;
    public int nodeEventType; // ！！！ 0:正常日志，1:异常日志
    public String deviceId;
    public String digitalSpaceCode;
    public String appName;
    public String appVersion;
    public long chainSequenceId; // chainCode 维度的 sequenceId
    public long nodeSequenceId; // 业务节点 时间维度 seq
    public String context;
    public String lastNodeContext;

}

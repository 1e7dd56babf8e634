/*
 * Reduced copy of an event record kept in the recent-node history, without device, app or
 * report-time fields.
 */
package com.milavan.wenger_apm.blm;

public class BLMLastDataModel {

    public String chainCode;
    public String nodeCode;
    public String traceId;
    public String bizId;
    public String bizUniqueId;
    public long duration;
    public String nodeEventCode;
    public long chainSequenceId; // chainCode 维度的 sequenceId
    public long nodeSequenceId; // 业务节点 时间维度 seq
    public String context;

}

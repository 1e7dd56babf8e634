/*
 * Carries one report of a device action; init stamps it with a fresh request id, the time, a
 * device id, the action and the sync type, while numeric fields start at -1 until they are set.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import com.milavan.wenger_base.WBasic;

import java.util.UUID;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ReportData implements IMTOPDataObject {

    public final static int INT_DEFAULT = -1;
    public final static long LONG_DEFAULT = -1L;

    public String requestId;//每次请求生成一个， 用uuid
    public String channel;
    public String dataSyncType;//数据同步类型
    public String deviceId;
    public long actionTimestamp = LONG_DEFAULT;
    public String action;//行为
    public int actionType = INT_DEFAULT;
    public ActionData data;
    public String gridNo;
    public Long sequence = LONG_DEFAULT;


    /**
     * Each call gives requestId a new random UUID and overwrites the timestamp, and it leaves
     * channel, actionType, data and sequence as they were.
     */
    public void init(String gridNo, ActionSync actionSync){
        this.requestId = UUID.randomUUID().toString();
        this.actionTimestamp = System.currentTimeMillis();
        this.deviceId = WBasic.getUniqueId();
        this.action = actionSync.getAction();
        this.dataSyncType = actionSync.getDataSyncType();
        this.gridNo = gridNo;
    }
}

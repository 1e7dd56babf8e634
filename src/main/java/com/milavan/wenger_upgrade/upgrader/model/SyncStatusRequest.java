/*
 * Request body tagged with an Mtop API name that reports a plan's sync status; the status codes
 * listed below use the same numbers as UpdateStatus.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.terminal.iot.maintenance.device.plan.syncstatus")
public class SyncStatusRequest implements IMTOPDataObject {

    /**
     * 下发计划时的 ID
     */
    public long planId;

    /**
     * sync 状态
     * 0: 等待执行
     * 1: 命令推送中
     * 2: 下载包中
     * 3: 等待安装
     * 4: 安装中
     * 5: 安装成功
     * 11: 取消命令推送
     * 12: 取消下载包
     * 13: 取消安装
     */
    public int status;

    /**
     * sync 状态说明
     */
    public String msg;

    /**
     * sync 后计划状态
     */
    public int planStatus;

    public String deviceId;

    public String productCode;

    public SyncStatusRequest(){}

    /**
     * Sets only planId, status and msg; planStatus stays 0, and deviceId and productCode stay null
     * unless assigned afterwards.
     */
    public SyncStatusRequest(long planId, int status, String msg) {
        this.planId = planId;
        this.status = status;
        this.msg = msg;
    }

    /**
     * The text leaves out deviceId and productCode.
     */
    @Override
    public String toString() {
        return "SyncStatusRequest{" +
                "planId=" + planId +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                ", planStatus=" + planStatus +
                '}';
    }
}

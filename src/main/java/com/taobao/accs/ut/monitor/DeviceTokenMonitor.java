/*
 * Holds one measurement record for device token reporting, tied by the @Monitor annotation to
 * module "accs" and point "dt_report". Fields marked @Measure hold the three timing values, and
 * fields marked @Dimension hold the type and SDK version. The two private timestamps carry no
 * annotation and are reached only through their plain getters and setters. Callers fill the fields
 * through setters and may reuse one instance after reset.
 */
package com.taobao.accs.ut.monitor;

import anet.channel.statist.Dimension;
import anet.channel.statist.Measure;
import anet.channel.statist.Monitor;

import com.taobao.accs.utl.BaseMonitor;

@Monitor(module = "accs", monitorPoint = "dt_report")
public class DeviceTokenMonitor extends BaseMonitor {

    @Measure
    public long registerWaitTimes;

    @Measure
    public long reportWaitTimes;

    @Measure
    public long serverRespTimes;

    @Dimension
    public String type;

    @Dimension
    public int accs_sdk_version;

    // 不做为monitor的字段
    private long rcvTime;

    // 不做为monitor的字段
    private long reportTime;

    /**
     * A public no-argument constructor; every numeric field starts at 0 and type starts as null
     * until a setter runs.
     */
    public DeviceTokenMonitor() {
    }

    /**
     * Only the three measures go back to 0; type, accs_sdk_version, rcvTime and reportTime keep
     * their values, so set them again when an instance is reused for another report.
     */
    public void reset() {
        this.registerWaitTimes = 0;
        this.reportWaitTimes = 0;
        this.serverRespTimes = 0;
    }


    public long getRegisterWaitTimes() {
        return registerWaitTimes;
    }

    public void setRegisterWaitTimes(long registerWaitTimes) {
        this.registerWaitTimes = registerWaitTimes;
    }

    public long getReportWaitTimes() {
        return reportWaitTimes;
    }

    public void setReportWaitTimes(long reportWaitTimes) {
        this.reportWaitTimes = reportWaitTimes;
    }

    public long getServerRespTimes() {
        return serverRespTimes;
    }

    public void setServerRespTimes(long serverRespTimes) {
        this.serverRespTimes = serverRespTimes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAccs_sdk_version() {
        return accs_sdk_version;
    }

    public void setAccs_sdk_version(int accs_sdk_version) {
        this.accs_sdk_version = accs_sdk_version;
    }

    public long getRcvTime() {
        return rcvTime;
    }

    public void setRcvTime(long rcvTime) {
        this.rcvTime = rcvTime;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    @Override
    public String toString() {
        // The two private timestamps are printed as well, so the logged text shows more fields
        // than the annotated ones.
        return "DeviceTokenMonitor{" +
                "registerWaitTimes=" + registerWaitTimes +
                ", reportWaitTimes=" + reportWaitTimes +
                ", serverRespTimes=" + serverRespTimes +
                ", type='" + type + '\'' +
                ", accs_sdk_version=" + accs_sdk_version +
                ", rcvTime=" + rcvTime +
                ", reportTime=" + reportTime +
                '}';
    }
}

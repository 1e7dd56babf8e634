/*
 * Holds the inputs of a GPS track query: a session id, an index code, a start and end time and a
 * top limit, each set and read through plain accessors.
 */
package com.hikvision.vmsnetsdk.netLayer.msp.deviceGps;

public class DeviceGpsParam {
    private String sessionId;
    private String indexCode;
    /**
     * Times are plain longs that default to zero, so an unset start or end reads back as 0.
     */
    private long startTime;
    private long endTime;
    private int topLimit;

    /**
     * No accessor checks its value, so a null id or an end before the start passes through
     * unchanged.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getTopLimit() {
        return topLimit;
    }

    public void setTopLimit(int topLimit) {
        this.topLimit = topLimit;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

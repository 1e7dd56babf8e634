/*
 * Carries GPS track results: the point list, the total count and the number actually returned,
 * each set and read through plain accessors.
 */
package com.hikvision.vmsnetsdk.netLayer.msp.deviceGps;

import java.util.List;

/**
 * Desc： 设备位置列表结果数据
 */
public class GpsTrackListInfo {
    private List<GISTrackPoint> gpsTrackList;//位置信息列表
    private int totalNum;//总数
    private int realBackNum;//返回数据量

    /**
     * Returns the stored list itself, so a caller's changes show here; it stays null until the
     * setter runs.
     */
    public List<GISTrackPoint> getGpsTrackList() {
        return gpsTrackList;
    }

    public void setGpsTrackList(List<GISTrackPoint> gpsTrackList) {
        this.gpsTrackList = gpsTrackList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getRealBackNum() {
        return realBackNum;
    }

    public void setRealBackNum(int realBackNum) {
        this.realBackNum = realBackNum;
    }
}

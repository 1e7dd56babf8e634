package com.brinovia.bean;

/** An iBeacon frame: proximity UUID, major, minor and the measured power at 1 m. */
public class IBeaconBean {
    public String uuid;
    public int major;
    public int minor;
    public int txPower;
}

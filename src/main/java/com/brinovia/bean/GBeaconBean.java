package com.brinovia.bean;

/** An Eddystone frame (service data 0xFEAA): UID, URL or TLM, with the fields of that frame type. */
public class GBeaconBean {
    public String frameType;
    public int txPower;
    public String namespace;
    public String instance;
    public String url;
    public int batteryMillivolts;
    public float temperature;
    public long advertisingCount;
    public long uptimeTenthsOfSecond;
}

package com.brinovia.bean;

/** An AltBeacon frame: the maker id, the 20-byte beacon id (as id1 UUID, id2, id3) and the reference RSSI. */
public class AltBeaconBean {
    public int manufacturerId;
    public String id1;
    public int id2;
    public int id3;
    public int referenceRssi;
}

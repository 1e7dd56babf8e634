/*
 * A gateway as its heartbeat names it: its id (sid) and its LAN address.
 */
package com.milavan.wenger_wsc.model;

import java.io.Serializable;

public class DeviceModel implements Serializable {
    public String sid;
    public String ip;

    public String getSid() {
        return sid;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return "DeviceModel{sid='" + sid + "', ip='" + ip + "'}";
    }
}

/*
 * Maps each edge device kind to the type string that identifies it, and reslove turns such a
 * string back into the constant.
 */
package com.milavan.iot.edge.model;

public enum EdgeDeviceType {
    GATE_WAY("WIFI_GATEWAY"),
    SMOKE_SENSOR("SMOKE_SENSOR"),
    WIRELESS_BUTTON("WIRELESS_KEYBTN"),
    ALARM_SWITCH("ALARM_SWITCH");

    private String type;

    EdgeDeviceType(String type){
        this.setType(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Linear scan over values(); returns null for an unknown or null string, e.g.
     * "WIRELESS_KEYBTN" gives WIRELESS_BUTTON.
     */
    public static EdgeDeviceType reslove(String type){
        for(EdgeDeviceType edgeDeviceType:EdgeDeviceType.values()){
            if(edgeDeviceType.getType().equals(type)){
                return edgeDeviceType;
            }
        }
        return null;
    }
}

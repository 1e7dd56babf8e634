/*
 * Holds a gateway's reply to a sub-device query as a serialisable list of EdgeDevice, reached
 * through the public field or the getter and setter.
 */
package com.milavan.wenger_wsc.model;

import com.milavan.iot.edge.model.EdgeDevice;

import java.io.Serializable;
import java.util.List;

/**
 * 网关查询子设备回参
 */
public class QueryDeviceResult implements Serializable {


    /**
     * Read directly by GatewayOperationHelper, which treats null and empty alike.
     */
    public List<EdgeDevice> devlist;

    public List<EdgeDevice> getDevlist() {
        return devlist;
    }

    public void setDevlist(List<EdgeDevice> devlist) {
        this.devlist = devlist;
    }

    @Override
    public String toString() {
        return "QueryDeviceResult{" +
                "devlist=" + devlist +
                '}';
    }

}

/*
 * A device behind an edge gateway as the gateway lists it: its id (sid) and its type.
 */
package com.milavan.iot.edge.model;

import java.io.Serializable;

public class EdgeDevice implements Serializable {
    public String sid;
    public String type;

    @Override
    public String toString() {
        return "EdgeDevice{sid='" + sid + "', type='" + type + "'}";
    }
}

/*
 * Row data for the monitoring panel: display name, event code and count.
 */
package com.milavan.wenger_core.devops;

public class MonitorItem {
    public String name;
    public String code;
    public long count;
}

/*
 * Row model for the events table. id is a boxed Long so it can stay null until
 * EventDataService.add writes back the inserted row id. The other fields map one-to-one onto the
 * table's columns.
 */
package com.milavan.wenger_base.databases;

/**
 * 一条本地记录的IoT事件（差错或恢复）
 */
public class EventData {
    public Long id;
    public String type;
    public String title;
    public String desc;
    public String value;
    public String iotPart;
    public String errorReason;
    public long timestamp;

    public EventData(Long id, String type, String title, String desc, String value, String iotPart,
                     String errorReason, long timestamp) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.value = value;
        this.iotPart = iotPart;
        this.errorReason = errorReason;
        this.timestamp = timestamp;
    }
}

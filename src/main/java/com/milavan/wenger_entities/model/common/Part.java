/*
 * Plain data pair of a part identifier and its status string.
 */
package com.milavan.wenger_entities.model.common;

/**
 * 零件状态，随零件状态上报一起发送
 */
public class Part {
    public String partCode;     // 零件标识
    public String status;       // 零件状态
}

/*
 * Contract for a store of replies keyed by requestId, with open and close, lookup, insertion,
 * removal, and bulk pruning by age or count. PushManager calls containsKey before get, and put
 * after dispatch.
 */
package com.milavan.cabinet.push;

import com.milavan.cabinet.mqtt.MqttRequest;

import java.util.Set;

/**
 * 推送消息的持久化存储：按requestId保存对该请求的回复，用于消息去重。
 */
public interface PushPersistence {

    void open() throws PushPersistenceException;

    void close() throws PushPersistenceException;

    int size();

    Set<String> keys();

    boolean containsKey(String requestId);

    /** 保存回复，返回之前保存的回复（没有时为null） */
    MqttRequest put(String requestId, MqttRequest message);

    /** 没有保存过时才保存，返回之前保存的回复（没有时为null） */
    MqttRequest putIfAbsent(String requestId, MqttRequest message);

    MqttRequest get(String requestId);

    void remove(String requestId);

    void clear();

    /** 删除回复时间距今不小于expiration毫秒的记录 */
    void clearBefore(long expiration);

    /** 删除回复时间最早的number条记录 */
    void clearEarliest(int number);
}

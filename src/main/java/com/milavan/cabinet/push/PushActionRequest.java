package com.milavan.cabinet.push;

/**
 * 推送消息观察者对一条消息的回复（见PushActionObserver）。
 */
public class PushActionRequest {
}

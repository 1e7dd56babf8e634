package com.milavan.cnlogin.biz.common.util.eventbus;

public class EventListener {
}

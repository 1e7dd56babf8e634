package com.milavan.cnlogin.biz.init.broadcast;

public class CnmBroadcastHelper {
}

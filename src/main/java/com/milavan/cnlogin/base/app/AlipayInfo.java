package com.milavan.cnlogin.base.app;

public class AlipayInfo {
}

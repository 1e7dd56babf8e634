package com.milavan.cnlogin.bind.jsbridge;

public class AccountBindJSBridge {
}

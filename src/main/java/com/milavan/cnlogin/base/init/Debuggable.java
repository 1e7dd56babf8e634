package com.milavan.cnlogin.base.init;

public class Debuggable {
}

package com.milavan.cnlogin.ext.ut;

public class UserTraceServiceImpl {
}

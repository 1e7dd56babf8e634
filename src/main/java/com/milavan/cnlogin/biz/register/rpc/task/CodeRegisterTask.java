package com.milavan.cnlogin.biz.register.rpc.task;

public class CodeRegisterTask {
}

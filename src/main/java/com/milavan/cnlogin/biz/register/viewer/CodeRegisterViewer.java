package com.milavan.cnlogin.biz.register.viewer;

public interface CodeRegisterViewer {
}

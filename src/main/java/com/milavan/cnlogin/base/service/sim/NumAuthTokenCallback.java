package com.milavan.cnlogin.base.service.sim;

public interface NumAuthTokenCallback {
}

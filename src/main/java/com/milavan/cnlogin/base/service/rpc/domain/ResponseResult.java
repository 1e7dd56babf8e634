package com.milavan.cnlogin.base.service.rpc.domain;

public class ResponseResult {
}

package com.milavan.cnlogin.base.service.rpc.exception;

public class RpcTaskException {
}

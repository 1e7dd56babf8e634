package com.milavan.cnlogin.base.service.session;

public class SuccessTip {
}

package com.milavan.cnlogin.base.service.sim;

public class NumberAuthAdapter {
}

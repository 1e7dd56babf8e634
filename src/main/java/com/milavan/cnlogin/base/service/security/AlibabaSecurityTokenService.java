package com.milavan.cnlogin.base.service.security;

public class AlibabaSecurityTokenService {
}

package com.milavan.cnlogin.base.service.security;

import java.nio.charset.StandardCharsets;

/**
 * Signs a login request with the device token key that the server gave this device.
 */
public class AlibabaSecurityTokenService {

    /** Signature method handed to SecurityStorageService.signWithToken. */
    private static final int SIGN_METHOD = 1;

    public static String sign(String deviceTokenKey, String data) {
        if (deviceTokenKey == null || data == null) {
            return null;
        }
        return SecurityStorageAdapter.signWithToken(deviceTokenKey, data.getBytes(StandardCharsets.UTF_8), SIGN_METHOD);
    }
}

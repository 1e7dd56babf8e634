package com.milavan.cnlogin.base.service.session.login4android.constants;

/**
 * Server environment of the login SDK.
 */
public enum LoginEnvType {
    ONLINE, PRE, DEV
}

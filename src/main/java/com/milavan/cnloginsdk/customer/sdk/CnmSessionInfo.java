/*
 * A static read-only view of the old login SDK's session; each getter passes straight to the
 * matching CNLoginManager call and returns its value unchanged.
 */
package com.milavan.cnloginsdk.customer.sdk;

import com.milavan.cnloginsdk.CNLoginManager;

/**
 * 老登录SDK的会话信息：登录后CNSessionManager里保存的会话。
 */
public class CnmSessionInfo {

    public static String getSessionId() {
        return CNLoginManager.getCnSid();
    }

    public static Long getCnAccountId() {
        return CNLoginManager.getCnAccountId();
    }

    public static Long getEmployeeId() {
        return CNLoginManager.getCnEmployeeId();
    }
}

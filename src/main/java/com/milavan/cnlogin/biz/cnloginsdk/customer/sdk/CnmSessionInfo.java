/*
 * Read-only static accessors over the current SessionInfo held by LoginInfoContainer. Each getter
 * fetches the session again on every call, so its values follow whatever session is stored at that
 * moment. Every getter returns null when no session exists, so callers must handle null for the
 * boxed Long and Integer results.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import com.milavan.cnlogin.biz.session.LoginInfoContainer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

import java.util.Map;

public class CnmSessionInfo {
    public static String getSessionId(){
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        // When no session is stored, the getter yields null rather than throwing.
        if(sessionInfo == null) return null;
        return sessionInfo.getSessionId();
    }

    public static Long getCnAccountId(){
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        if(sessionInfo == null) return null;
        return sessionInfo.getCnAccountId();
    }

    public static Long getEmployeeId(){
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        if(sessionInfo == null) return null;
        return sessionInfo.getEmployeeId();
    }

    public static Integer getTenantId(){
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        if(sessionInfo == null) return null;
        return sessionInfo.getTenantId();
    }

    public static Map<String, Object> getExt(){
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        if(sessionInfo == null) return null;
        return sessionInfo.getExt();
    }


}

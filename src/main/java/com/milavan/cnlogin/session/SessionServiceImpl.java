/*
 * Exposes the session held by LoginInfoContainer through the SessionService interface. Every read
 * asks LoginInfoContainer afresh, so a session that is saved, loaded or cleared there shows at
 * once. Ids come back as strings, or as null when there is no session or no id. Saves and clears
 * go straight to LoginInfoContainer, which also updates secure storage.
 */
package com.milavan.cnlogin.session;

import com.milavan.cnlogin.base.service.session.SessionService;
import com.milavan.cnlogin.biz.session.LoginInfoContainer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

import java.util.Map;

/**
 * SessionService over the member session that LoginInfoContainer keeps.
 */
public class SessionServiceImpl implements SessionService {

    @Override
    public boolean saveSessionInfo(SessionInfo sessionInfo) {
        LoginInfoContainer.saveSessionInfo(sessionInfo);
        // Always true; the outcome of the storage write is not reported.
        return true;
    }

    @Override
    public void loadLocalSessionInfo() {
        LoginInfoContainer.loadLocalSessionInfo();
    }

    @Override
    public String getSessionId() {
        // Each getter reads the session once into a local, so a concurrent clear cannot null it
        // between the check and the read.
        SessionInfo info = getSessionInfo();
        return info == null ? null : info.getSessionId();
    }

    @Override
    public String getTenantId() {
        SessionInfo info = getSessionInfo();
        // A null session or a null tenant id both give null, never the string "null"; tenant 42
        // gives "42".
        return info == null || info.getTenantId() == null ? null : String.valueOf(info.getTenantId());
    }

    @Override
    public String getCnEmployeeId() {
        SessionInfo info = getSessionInfo();
        return info == null || info.getEmployeeId() == null ? null : String.valueOf(info.getEmployeeId());
    }

    @Override
    public String getCnAccountId() {
        SessionInfo info = getSessionInfo();
        return info == null || info.getCnAccountId() == null ? null : String.valueOf(info.getCnAccountId());
    }

    @Override
    public String getRefreshToken() {
        return LoginInfoContainer.getRefreshToken();
    }

    @Override
    public Map getExt() {
        SessionInfo info = getSessionInfo();
        // Returns the session's own map, not a copy, so a caller's changes show in the session.
        return info == null ? null : info.getExt();
    }

    @Override
    public boolean checkSessionValid() {
        SessionInfo info = getSessionInfo();
        // No session means invalid; otherwise SessionInfo decides from its id and ext.
        return info != null && info.checkSessionValid();
    }

    @Override
    public void clearSessionInfo() {
        // Clears both memory and secure storage through saveSessionInfo(null).
        LoginInfoContainer.clearLoginInfo();
    }

    @Override
    public SessionInfo getSessionInfo() {
        return LoginInfoContainer.getSessionInfo();
    }
}

/*
 * Contract for saving session state, loading it from local storage, reading its ids, tokens and
 * extras, checking validity and clearing it.
 */
package com.milavan.cnlogin.base.service.session;

import com.milavan.cnlogin.biz.session.model.SessionInfo;

import java.util.Map;

public interface SessionService {

    boolean saveSessionInfo(SessionInfo sessionInfo);

    void loadLocalSessionInfo();

    String getSessionId();

    String getTenantId();
    
    String getCnEmployeeId();
    String getCnAccountId();
    String getRefreshToken();

    Map getExt();

    boolean checkSessionValid();


    void clearSessionInfo();

    SessionInfo getSessionInfo();

}

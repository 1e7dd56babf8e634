/*
 * Session record that adds a display login id and a site to the user response data, and as a
 * Comparator orders sessions by loginTime, newest first.
 */
package com.milavan.cnlogin.base.service.session;

import com.milavan.cnlogin.base.service.login.entity.CNUserResponseData;

import java.util.Comparator;

public class SessionModel extends CNUserResponseData implements Comparator{
    public String showLoginId;
    public int site;

    @Override
    public int compare(Object arg0, Object arg1) {
        SessionModel session0 = (SessionModel) arg0;
        SessionModel session1 = (SessionModel) arg1;
        // E.g. loginTime 200 versus 100 gives -1, so the 200 session sorts ahead.
        return session0.loginTime > session1.loginTime ? -1 : (session0.loginTime == session1.loginTime ? 0 : 1);
    }
}

// Stand-in for the AliUser login SDK's saved session of one account (the multi-account history entry).
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class SessionModel {
    public String sid;
    public String userId;
    public String nick;
    public String email;
    public String autoLoginToken;
    /** Seconds; the session is usable before this. */
    public long expires;
    /** Seconds. */
    public long loginTime;
    /** -1 keeps the session's site. */
    public int site = -1;
    public Map<String, Object> loginServiceExt;
}

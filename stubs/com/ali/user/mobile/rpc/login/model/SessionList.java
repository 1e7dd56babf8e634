// Stand-in for the AliUser login SDK's list of saved account sessions.
package com.ali.user.mobile.rpc.login.model;

import java.util.ArrayList;
import java.util.List;

public class SessionList {
    public List<SessionModel> sessionModels = new ArrayList<SessionModel>();
}

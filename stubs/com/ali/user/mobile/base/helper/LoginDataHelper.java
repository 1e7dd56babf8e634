// Stand-in for the AliUser login SDK's login data helper: makes a saved account the current session.
package com.ali.user.mobile.base.helper;

import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.ISession;

import java.util.HashMap;
import java.util.Map;

public class LoginDataHelper {
    /** Writes the saved account's sid, user, nick, email and login token as the stored session. */
    public static void onLoginSuccess(LoginReturnData data, SessionModel model, ISession session) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("sid", model.sid);
        values.put("userId", model.userId);
        values.put("nick", model.nick);
        values.put("email", model.email);
        values.put("autoLoginToken", model.autoLoginToken);
        LoginController.getInstance().clearLoginInfo(null);
        for (Map.Entry<String, String> e : values.entrySet()) {
            LoginController.getInstance().put(e.getKey(), e.getValue());
        }
    }
}

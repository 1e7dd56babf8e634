// Stand-in for the Havana member center's account helper.
package com.taobao.login4android.membercenter.account.adapter;

import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.taobao.login4android.Login;

public class AccountHelper {
    /** True when the saved account is the one logged in now. */
    public static boolean isCurrentLoginUser(SessionModel account) {
        return account != null && account.userId != null && account.userId.equals(Login.getUserId());
    }
}

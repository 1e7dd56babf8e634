package com.taobao.android.ssologinwrapper;

import com.taobao.android.sso.UserInfo;

/** The host's side of an SSO login: the account chosen, a failure reason, or a changed confirm view. */
public interface SsoLoginResultListener {
    void onSsoLoginClicked(UserInfo userInfo);

    void onFailedResult(String reason);

    /** Called before the confirm dialog shows; a non-null view returned takes the place of the given one. */
    SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView confirmView);
}

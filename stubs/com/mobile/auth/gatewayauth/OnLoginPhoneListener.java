// Stand-in for the carrier number-auth SDK: hears the masked number of the SIM.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public interface OnLoginPhoneListener {
    void onGetLoginPhone(LoginPhoneInfo info);

    void onGetFailed(String msg);
}

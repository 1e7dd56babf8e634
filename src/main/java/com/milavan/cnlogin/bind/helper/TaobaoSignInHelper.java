/*
 * Requests an authorization code from TbAuthService through AliMemberSDK and turns the result into
 * SNSSignInListener events. A session's topAuthCode becomes the account token, tagged with
 * SNS_TYPE. Codes 10003 and 10004 become cancellation, and any other failure becomes an error that
 * carries the auth-fail string.
 */
package com.milavan.cnlogin.bind.helper;

import android.app.Activity;

import com.milavan.cnlogin.base.service.sns.SNSSignInAccount;
import com.milavan.cnlogin.base.service.sns.SNSSignInListener;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.bind.R;
import com.ali.user.open.callback.LoginCallback;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.session.Session;
import com.ali.user.open.tbauth.TbAuthService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaobaoSignInHelper extends SNSSignInAbstractHelper {

    /**
     * SNSInnerListener.setLoginFrom also compares against this value, so changing it changes the
     * login origin set there.
     */
    public static String SNS_TYPE = "taobao";
    public static TaobaoSignInHelper create() {
        return new TaobaoSignInHelper();
    }

    @Override
    public void auth(final Activity activity, final SNSSignInListener listener, JSONObject params) {
        Map<String, String> options = new HashMap<>();
        // The option asks the service for the authorization code only; that code is read back
        // below as session.topAuthCode.
        options.put("onlyAuthCode", "1");
        AliMemberSDK.getService(TbAuthService.class).auth(options, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                // A null session produces no listener callback at all.
                if (listener != null && session != null) {
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.token = session.topAuthCode;
                    account.snsType = SNS_TYPE;
                    listener.onSucceed(activity, account);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    if (code == 10003 || code == 10004) {
                        listener.onCancel(activity, SNS_TYPE);
                    } else {
                        // The SDK's msg is replaced by a local string, while its code is kept.
                        listener.onError(activity, SNS_TYPE, code, ResourceUtil.getString(R.string.cnUserBind_auth_fail));
                    }
                }
            }
        });
    }
}

/*
 * Adapts Mtop's remote-login hook to this SDK: when Mtop needs a login the request goes to
 * LoginManager, and Mtop's session checks read validity, sid and user id from the stored SDK
 * session.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager;

import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.biz.session.LoginInfoContainer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

public class MtopLoginRemoteImpl implements IRemoteLogin {



    /***
     * mtop决定重新拉登录
     *
     * @param listener 登录监听
     */
    @Override
    public void login(onLoginListener listener, boolean needAlert) {

        LogAdapter.i("cnm_login", "MtopLoginRemoteImpl|cnm_login" + needAlert);
        // needAlert from Mtop is only logged; LoginManager always receives true and no options,
        // and the Mtop listener becomes the single stored listener.
        LoginManager.getInstance().login(listener, true, null);
    }

    /**
     * 集团登录sdk检查会话有效性
     *
     * @return 是否有效
     */
    @Override
    public boolean isSessionValid() {
        boolean sessionValid = LoginSdkApi.getInstance().checkSessionValid();
        LogAdapter.d("cnm_login", "mtop|isSessionValid|sessionValid=" + sessionValid);

        return sessionValid;
    }

    /**
     * mtop登录检查时，获取集团登录sdk缓存的会话信息
     *
     * @return 会话信息
     */
    @Override
    public LoginContext getLoginContext() {
        // Returns null when no session is stored; with a session but no account id, the context
        // carries the sid and leaves userId unset.
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        LogAdapter.d("cnm_login", "mtop|getLoginContext|sessionInfo=" + sessionInfo);
        if (sessionInfo == null) {
            return null;
        }

        LoginContext loginContext = new LoginContext();
        loginContext.sid = sessionInfo.getSessionId();
        if (sessionInfo.getCnAccountId() != null) {
            loginContext.userId = String.valueOf(sessionInfo.getCnAccountId());
        }

        return loginContext;
    }

    /**
     * 查询集团登录sdk登录状态
     *
     * @return 是否正在登录
     */
    @Override
    public boolean isLogining() {
        // Always reports not logging in, even while LoginManager's flag is set, so repeated login
        // requests are held back by LoginManager's own guard.
        return false;
    }
}

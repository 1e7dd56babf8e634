/*
 * Turns a login response into stored login state. processLoginReturnData parses the JSON payload
 * into CNUserResponseData. It then either passes everything to a LoginDataHelperTask or runs three
 * steps inline: beforeProcessLoginData, which may broadcast a logout for the old account;
 * onLoginSuccess, which writes the fields into the session and registers the sid; and
 * handleHistory, which records a HistoryAccount and saves a SessionModel to file. onLoginSuccess
 * merges data.extMap into userData.loginServiceExt in place, so handleHistory reads the merged
 * map. The other helpers rebuild a SessionModel from a live session, broadcast the result and
 * correct expiry times.
 */
package com.milavan.cnlogin.biz.common.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.Debuggable;
import com.milavan.cnlogin.base.service.login.HistoryAccount;
import com.milavan.cnlogin.base.service.login.entity.CNUserResponseData;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.service.security.SecurityStorageAdapter;
import com.milavan.cnlogin.base.service.session.SessionModel;
import com.milavan.cnlogin.base.service.session.SuccessTip;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginConstants;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.service.session.login4android.session.ISession;
import com.milavan.cnlogin.base.service.session.login4android.session.SessionManager;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.base.utils.ut.UserTrackAdapter;
import com.milavan.cnlogin.biz.common.model.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless static helpers; TAG is the only field and is used just for logging.
 */
public class LoginDataHelper {

    private static final String TAG = "LoginDataHelper";

    /**
     * @param recoverAccount 账号切换是否要恢复老账号
     * @param data           Service返回的数据结构对象
     * @param extMapByUser   调用方透传的扩展参数
     */
    public static void processLoginReturnData(boolean recoverAccount, LoginReturnData data, @Nullable Map<String, String> extMapByUser) {
        if (data == null || data.data == null) {
            return;
        }

        // The switch defaults to on. When it is on, none of the inline steps below run here, and
        // the same three inputs go to a LoginDataHelperTask through Coordinator.
        boolean isAsync = ConfigAdapter.getSwitch("login_data_async2", true);
        if (isAsync) {
            Coordinator.execute(new LoginDataHelperTask(recoverAccount, data, extMapByUser));
        } else {
            // The payload carries sid, tokens and cookies, so it is logged only when Debuggable
            // reports a debug build.
            if (Debuggable.isDebug()) {
                LogAdapter.d(TAG, "LoginResponse Data=" + data.data);
            }

            // beforeProcessLoginData must run before onLoginSuccess because it compares the
            // session's current userId with the new one, and onLoginSuccess replaces that userId.
            try {
                CNUserResponseData userData = JSON.parseObject(data.data, CNUserResponseData.class);

                // 有些数据需要特殊处理，进行统一处理
                beforeProcessLoginData(recoverAccount, userData);

                // 写入session
                final SessionManager session = SessionManager.getInstance();
                onLoginSuccess(data, userData, session);

                // 处理历史账号
                handleHistory(data, session, userData, extMapByUser);
            } catch (Exception e) {
                // A parse failure or any later exception is swallowed here. Whatever was already
                // written to the session or history stays written.
                e.printStackTrace();
            }
        }
    }

    public static void beforeProcessLoginData(boolean recoverAccount, CNUserResponseData userData) {
        // Acts only during an account switch, and only when the caller asked to recover the old
        // account.
        if (LoginStatus.isFromChangeAccount()) {
            // 恢复老账号时，通知旧账号登出（同一账号且开关打开时除外）
            if (recoverAccount) {
                ISession session = SessionManager.getInstance();
                // The logout broadcast is skipped only when userData and session are non-null, the
                // switch is on and the user ids match. For example, old "A" and new "A" send
                // nothing. Old "A" and new "B" broadcast A's old nick and uid. A null userData
                // always broadcasts.
                if (!(userData != null && session != null && ConfigAdapter.getSwitch("new_logout_broadcast_switch", true)
                        && TextUtils.equals(session.getUserId(), userData.userId))) {
                    Map<String, String> params = new HashMap<>();
                    params.put("logoutType", LoginConstants.LogoutType.CHANGE_ACCOUNT.getType());
                    params.put("nick", SessionManager.getInstance().getOldNick());
                    params.put("uid", SessionManager.getInstance().getOldUserId());
                    BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGOUT, 0, "", params, "before recover account");
                }
            }
        }
    }

    /**
     * 处理历史登录账号
     */
    public static void handleHistory(LoginReturnData data, ISession session, CNUserResponseData userData, @Nullable Map<String, String> extMapByUser) {
        // A non-empty caller-supplied loginType takes precedence over the server's loginServiceExt
        // value, which is used only when this is empty.
        String extLoginType = extMapByUser != null && !TextUtils.isEmpty(extMapByUser.get("loginType"))
                ? extMapByUser.get("loginType") : "";
        String tokenKey = null;
        String tokenSatl = null;
        // The salt is not stored in the account. It only feeds putLoginHistory, and whether
        // deviceToken exists picks the storage branch below.
        if (data.deviceToken != null) {
            tokenKey = data.deviceToken.key;
            tokenSatl = data.deviceToken.salt;
        }

        String showLoginId = data.showLoginId;
        // An empty showLoginId falls back to taobaoNick. The SessionModel below still gets the raw
        // showLoginId without this fallback.
        if (TextUtils.isEmpty(showLoginId)) {
            showLoginId = data.taobaoNick;
        }

        // Null hid and alipayHid become 0. A loginTime of 0 or less becomes the current time in
        // seconds, so loginTime 0 is stored as System.currentTimeMillis() / 1000.
        HistoryAccount account = new HistoryAccount(
                showLoginId,
                data.mobile,
                userData.headPicLink,
                data.hid == null ? 0 : data.hid,
                data.alipayHid == null ? 0 : data.alipayHid,
                userData.autoLoginToken,
                userData.loginTime <= 0 ? System.currentTimeMillis() / 1000 : userData.loginTime,
                tokenKey,
                data.loginType,
                data.taobaoNick,
                data.email,
                data.alipayCrossed,
                data.site
        );
        if (!TextUtils.isEmpty(data.accountId)) {
            account.setAccountId(data.accountId);
        }
        // 登录账户的手机号
        account.setLoginPhone(userData.loginPhone);

        String loginType = extLoginType;
        // If loginServiceExt is null, hasPwd is left at whatever HistoryAccount sets, and
        // loginType stays the caller's value.
        if (userData.loginServiceExt != null) {
            if (TextUtils.isEmpty(loginType)) {
                loginType = userData.loginServiceExt.get("loginType");
            }
            String loginEntrance = userData.loginServiceExt.get("loginEntrance");
            if (!TextUtils.isEmpty(loginEntrance)) {
                SharedPreferencesUtil.saveData("login_entrance", loginEntrance);
            }
            // 是否有登录密码：1 有，0 没有，-1 未知
            if (userData.loginServiceExt.containsKey("hasPwd")) {
                // Only the exact string "true" gives 1. Any other value, such as "TRUE" or null,
                // gives 0. A missing key gives -1.
                if (TextUtils.equals("true", userData.loginServiceExt.get("hasPwd"))) {
                    account.hasPwd = 1;
                } else {
                    account.hasPwd = 0;
                }
            } else {
                account.hasPwd = -1;
            }
        }

        //如果是自动登录，或生物识别登录，要维持上次的loginType不变
        if (!TextUtils.equals(loginType, LoginType.ServerLoginType.AutoLogin.getType())
                && !TextUtils.equals(loginType, "fingerprintLogin")) {
            // An empty or null loginType also passes the check above and overwrites the value
            // built from data.loginType.
            account.loginType = loginType;
            SharedPreferencesUtil.saveData("login_type", loginType);
        }

        try {
            // The three branches are exclusive, and none runs when there is no deviceToken, the
            // provider flag is off and hid is null. A failure is only logged, so the SessionModel
            // is still saved.
            if (data.deviceToken != null) {
                SecurityGuardManagerWraper.putLoginHistory(account, tokenSatl);
                LogAdapter.i(TAG, "putLoginHistory");
            } else if (DataProviderFactory.getDataProvider().isSaveHistoryWithoutSalt()) {
                SecurityGuardManagerWraper.saveHistoryOnly(account);
                LogAdapter.i(TAG, "saveHistoryOnly");
            } else if (data.hid != null) {
                SecurityGuardManagerWraper.updateLoginHistoryIndex(account);
                LogAdapter.i(TAG, "updateLoginHistoryIndex");
            }
        } catch (Exception e) {
            LogAdapter.e(TAG, "saveHistory error " + e.getMessage(), e);
        }

        // Copies userData into the persisted model, adding site and showLoginId from the response.
        // loginServiceExt already holds the extMap entries merged by onLoginSuccess.
        SessionModel model = new SessionModel();
        model.sid = userData.sid;
        model.ecode = userData.ecode;
        model.nick = userData.nick;
        model.userId = userData.userId;
        model.email = userData.email;
        model.havanaId = userData.havanaId;
        model.alipayHid = userData.alipayHid;
        model.loginTime = userData.loginTime;
        model.autoLoginToken = userData.autoLoginToken;
        model.headPicLink = userData.headPicLink;
        model.havanaSsoToken = userData.havanaSsoToken;
        model.havanaSsoTokenExpiredTime = userData.havanaSsoTokenExpiredTime;
        model.externalCookies = userData.externalCookies;
        model.cookies = userData.cookies;
        model.ssoToken = userData.ssoToken;
        model.expires = userData.expires;
        model.extendAttribute = userData.extendAttribute;
        model.loginServiceExt = userData.loginServiceExt;
        model.site = data.site;
        model.showLoginId = data.showLoginId;
        SecurityGuardManagerWraper.putSessionModelToFile(model);
    }

    /**
     * Builds a SessionModel from a live, non-null session. Unlike handleHistory, it leaves out
     * headPicLink, cookies, havanaId and alipayHid. showLoginId comes from the email, falling back
     * to the nick.
     */
    public static SessionModel sessionToModel(ISession session) {
        SessionModel model = new SessionModel();
        model.sid = session.getSid();
        model.ecode = session.getEcode();
        model.nick = session.getNick();
        model.userId = session.getUserId();
        model.email = session.getEmail();
        model.autoLoginToken = session.getLoginToken();
        model.havanaSsoToken = session.getOneTimeToken();
        model.havanaSsoTokenExpiredTime = session.getHavanaSsoTokenExpiredTime();
        model.ssoToken = session.getSsoToken();
        model.expires = session.getSessionExpiredTime();

        if (!TextUtils.isEmpty(session.getExtJson())) {
            // If the stored ext JSON does not parse as a string map, loginServiceExt stays unset
            // and the rest of the model is still returned.
            try {
                model.loginServiceExt = JSON.parseObject(session.getExtJson(), new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        model.site = session.getLoginSite();
        model.showLoginId = session.getEmail();
        if (TextUtils.isEmpty(model.showLoginId)) {
            model.showLoginId = session.getNick();
        }
        return model;
    }

    /**
     * 初始化LoginReturnData的信息到session里面
     */
    @SuppressLint("CommitPrefEdits")
    public static void onLoginSuccess(LoginReturnData data, CNUserResponseData userData, ISession session) {

        // With no session, nothing is written and the caller is not told. The failure shows only
        // in the log and the tracking event.
        if (session == null) {
            LogAdapter.e(TAG, "session is null, cannot write session");
            TrackUtil.trackBiz("SessionNull");
            return;
        }

        String sid = userData.sid;
        String subSid = userData.subSid;
        String ecode = userData.ecode;
        String nick = userData.nick;
        String userId = userData.userId;
        Map<String, Object> extendAttribute = userData.extendAttribute;
        String headPicLink = userData.headPicLink;
        String autoLoginToken = userData.autoLoginToken;
        String ssoToken = userData.ssoToken;
        String havanaSsoToken = userData.havanaSsoToken;
        long havanaSsoTokenExpiredTime = userData.havanaSsoTokenExpiredTime;
        long sessionExpiredTime = userData.expires;
        long loginTime = userData.loginTime;
        String[] externalCookies = userData.externalCookies;
        String[] cookies = userData.cookies;
        String email = userData.email;
        String loginPhone = userData.loginPhone;

        // data may be null here, unlike in handleHistory and sendLoginResultBroadcast, so each
        // read from data is guarded.
        String sessionDisastergrd = (data != null && data.sessionDisastergrd != null) ? data.sessionDisastergrd : "";
        SuccessTip successTips = userData.successTips;
        // 自定义昵称
        String displayNick = data == null ? "" : data.displayNick;
        // UID的摘要信息
        String uidDigest = userData.uidDigest;

        // The nick goes to secure storage before any session field is set.
        SecurityStorageAdapter.setNick(nick);

        String ssoToken4ExternalCookies = null;
        String[] domainList = null;
        try {
            // ssoDomainList is cast to a fastjson JSONArray. A value of another type throws inside
            // this try, which leaves domainList null and skips the silentSsoLoginToken read as
            // well.
            if (extendAttribute != null && extendAttribute.get("ssoDomainList") != null) {
                JSONArray jsonArray = (JSONArray) extendAttribute.get("ssoDomainList");
                domainList = jsonArray.toArray(new String[0]);
            }
            LogAdapter.d(TAG, "domainList: " + (domainList == null ? "" : JSON.toJSON(domainList)));

            if (extendAttribute != null && extendAttribute.get("silentSsoLoginToken") != null) {
                // This token is only used to pick the tracking event at the end of the method.
                ssoToken4ExternalCookies = (String) extendAttribute.get("silentSsoLoginToken");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        session.setEmail(email);
        session.setSubSid(subSid);
        session.setDisplayNick(displayNick);
        session.setUidDigest(uidDigest);
        session.setSessionDisastergrd(sessionDisastergrd);
        if (data != null && data.extMap != null) {
            session.setOldEncryptedUserId(data.extMap.get("encryptUserId"));
        }

        // 合并extMap后将loginServiceExt保存到session
        if (userData.loginServiceExt != null) {
            if (data != null && data.extMap != null) {
                // extMap entries overwrite keys with the same name. Because the map is changed in
                // place, a loginType sent in extMap later wins in handleHistory.
                userData.loginServiceExt.putAll(data.extMap);
            }
            TrackUtil.trackBiz("LoginExtNotEmpty");
            session.setExtJson(JSON.toJSONString(userData.loginServiceExt));
        } else {
            TrackUtil.trackBiz("LoginExtEmpty");
        }

        // A site of -1 keeps the session's previous site. getLoginSite below therefore returns
        // either the new site or the old one.
        if (data != null && data.site != -1) {
            session.setLoginSite(data.site);
        }

        if (DataProviderFactory.getDataProvider().registerSidToMtop() && DataProviderFactory.getDataProvider().isNeedUpdateUTAccount()) {
            // 更新UT登录信息
            UserTrackAdapter.updateUserAccount(nick, userId, uidDigest, String.valueOf(session.getLoginSite()));
        }

        // 校正过期时间
        sessionExpiredTime = adjustSessionExpireTime(sessionExpiredTime, loginTime);
        // The expiry passed here has already been shifted by adjustSessionExpireTime.
        session.onLoginSuccess(sid, ecode, nick, userId, headPicLink, autoLoginToken, ssoToken, havanaSsoToken,
                havanaSsoTokenExpiredTime, externalCookies, cookies, domainList, sessionExpiredTime, loginTime, loginPhone);
        session.setSuccessTip(successTips);

        // 更新mtop sid
        if (DataProviderFactory.getDataProvider().registerSidToMtop()) {
            // The sid, userId and sessionDisastergrd are registered with the RPC service only when
            // the provider enables it.
            RpcService rpcService = ServiceFactory.getService(RpcService.class);
            // 保存新的session信息
            rpcService.registerSessionInfo(sid, userId, sessionDisastergrd);
            LogAdapter.d(TAG, "registerSessionInfo to mtopsdk:(userId:" + userId + ").");
        }
        // Recorded in milliseconds, unlike the second-based login and expiry times.
        LoginStatus.setLastRefreshCookieTime(System.currentTimeMillis());

        if (!TextUtils.isEmpty(ssoToken4ExternalCookies)) {
            TrackUtil.trackBiz("saveCpToken");
        } else {
            TrackUtil.trackBiz("cpTokenNull");
        }
    }

    /**
     * 发送 登录成功 广播
     *
     * @param loginType 手动设置的loginType，为空时使用服务端返回的loginType
     */
    public static void sendLoginResultBroadcast(String uid, String nick, LoginReturnData data, CNUserResponseData userData, String loginType, String extLoginType) {
        // Sent through BroadCastHelper.sendLocalBroadCast at the end. data must be non-null
        // because extMap is read without a null check.
        Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
        intent.putExtra("nick", nick);
        intent.putExtra("uid", uid);
        if (data.extMap != null) {
            // The extra is added only when extMap says "true"; otherwise it is absent rather than
            // false.
            if ("true".equals(data.extMap.get("upgrade"))) {
                intent.putExtra("upgrade", true);
            }
        }

        if (LoginStatus.isFromChangeAccount()) {
            intent.putExtra("loginFrom", "multiAccount");
        }

        //loginType字段，从userData中获取
        String serverLoginType = "";
        // The server loginType comes from userData's loginServiceExt, then extMap "loginType",
        // then extMap "rootLoginType".
        if (userData != null && userData.loginServiceExt != null) {
            serverLoginType = userData.loginServiceExt.get("loginType");
        }
        //userData中没有时从data的extMap中获取，优先取loginType字段，其次rootLoginType
        if (TextUtils.isEmpty(serverLoginType) && data.extMap != null) {
            serverLoginType = data.extMap.get("loginType");
            if (TextUtils.isEmpty(serverLoginType)) {
                serverLoginType = data.extMap.get("rootLoginType");
            }
        }
        // A non-empty loginType argument overrides only this extra. serverLoginType always carries
        // the server-side value.
        intent.putExtra("loginType", TextUtils.isEmpty(loginType) ? serverLoginType : loginType);
        // The caller's extLoginType is passed through unchanged under this key.
        intent.putExtra("login_account", extLoginType);
        intent.putExtra("serverLoginType", serverLoginType);
        BroadCastHelper.sendLocalBroadCast(intent);
    }

    /**
     * All times are in seconds. When the device clock is ahead of loginTime, the expiry moves
     * forward by the gap. For example, loginTime 1000, now 1300 and expires 5000 give 5300. A
     * non-positive expiry becomes now + 86400. When now is not after loginTime, the input is
     * returned unchanged, even if it is 0.
     */
    public static long adjustSessionExpireTime(long sessionExpiredTime, long loginTime) {
        long now = System.currentTimeMillis() / 1000;
        if (now > loginTime) {
            if (sessionExpiredTime > 0) {
                sessionExpiredTime = sessionExpiredTime + (now - loginTime);
            } else {
                // 没有有效的过期时间时，置为24小时之后
                sessionExpiredTime = now + 24 * 60 * 60;
            }
        }
        return sessionExpiredTime;
    }

}

// Stand-in for the Havana login SDK's controller: the stored session and saved accounts, login and token login over MTOP to the gateway, the post-login filters, logout.
package com.taobao.login4android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.filter.LoginFilter;
import com.ali.user.mobile.filter.LoginFilterCallback;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class LoginController {
    /** The login service's APIs on the gateway. */
    public static final String API_PASSWORD_LOGIN = "mtop.milavan.cnlogin.pwd.login";
    public static final String API_SMS_LOGIN = "mtop.milavan.cnlogin.sms.login";
    public static final String API_SEND_SMS = "mtop.milavan.cnlogin.sms.send";
    public static final String API_REGISTER_SEND_SMS = "mtop.milavan.account.register.sdk.sms.check.code.send";
    public static final String API_REGISTER = "mtop.milavan.account.register.normal.submit";
    public static final String API_TOKEN_LOGIN = "mtop.milavan.cnlogin.token.login";

    private static final String PREFS = "login4android_session";
    private static final LoginController INSTANCE = new LoginController();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    /** Called with the answer of a login or SMS call, on the main thread. */
    public interface RpcCallback {
        void onResult(RpcResponse<LoginReturnData> response);
    }

    public static LoginController getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        Context c = context != null ? context : DataProviderFactory.getApplicationContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString(key, null);
    }

    public void put(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).commit();
        }
    }

    /** Opens the login screen (showUI), or reports a failed login when there is no session and no screen may be shown. */
    public void userLogin(boolean showUI, boolean fromMultiAccount, Bundle bundle) {
        Context c = context != null ? context : DataProviderFactory.getApplicationContext();
        if (c == null) {
            return;
        }
        if (!showUI) {
            LoginBroadcastHelper.sendBroadcast(c, get("sid") != null ? LoginAction.NOTIFY_LOGIN_SUCCESS : LoginAction.NOTIFY_LOGIN_FAILED);
            return;
        }
        Intent intent = new Intent(c, UserLoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /** Clears the stored session of this user (any user when null). */
    public void clearLoginInfo(String userId) {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        String stored = p.getString("userId", null);
        if (userId == null || userId.equals(stored)) {
            p.edit().remove("sid").remove("userId").remove("nick").remove("email")
                    .remove("autoLoginToken").remove("oneTimeToken").apply();
        }
    }

    public void clearHistoryNames() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().remove("historyLoginId").apply();
        }
    }

    public void logout() {
        clearLoginInfo(null);
        Context c = context != null ? context : DataProviderFactory.getApplicationContext();
        LoginBroadcastHelper.sendBroadcast(c, LoginAction.NOTIFY_LOGOUT);
    }

    public void passwordLogin(LoginParam param, RpcCallback callback) {
        JSONObject data = new JSONObject();
        data.put("loginId", param.loginAccount);
        data.put("password", param.loginPassword);
        call(API_PASSWORD_LOGIN, data, callback);
    }

    public void smsLogin(LoginParam param, RpcCallback callback) {
        JSONObject data = new JSONObject();
        data.put("loginId", param.loginAccount);
        data.put("smsCode", param.smsCode);
        data.put("smsSid", param.smsSid);
        call(API_SMS_LOGIN, data, callback);
    }

    public void sendSmsCode(LoginParam param, RpcCallback callback) {
        JSONObject data = new JSONObject();
        data.put("loginId", param.loginAccount);
        call(API_SEND_SMS, data, callback);
    }

    public void registerSendSms(LoginParam param, RpcCallback callback) {
        JSONObject data = new JSONObject();
        data.put("mobile", param.loginAccount);
        call(API_REGISTER_SEND_SMS, data, callback);
    }

    public void register(LoginParam param, RpcCallback callback) {
        JSONObject data = new JSONObject();
        data.put("mobile", param.loginAccount);
        data.put("smsCode", param.smsCode);
        data.put("password", param.loginPassword);
        call(API_REGISTER, data, callback);
    }

    /** Logs in with a login token the gateway handed out; a good answer is stored as the session (and saved account) and told to the app. */
    public void doAutoLoginWithCallback(String token, String userId, int site, String apiReferer, boolean fromChangeAccount,
                                        final AutoLoginCallback callback) {
        JSONObject data = new JSONObject();
        data.put("autoLoginToken", token);
        data.put("userId", userId);
        data.put("site", site);
        data.put("apiReferer", apiReferer);
        call(API_TOKEN_LOGIN, data, new RpcCallback() {
            @Override
            public void onResult(RpcResponse<LoginReturnData> response) {
                if (response.returnValue != null) {
                    saveSession(response.returnValue);
                    LoginBroadcastHelper.sendBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS);
                    callback.onSuccess();
                } else if (response.code == -1) {
                    callback.onNetworkError();
                } else {
                    callback.onBizFail(response.code, response.message);
                }
            }
        });
    }

    private void call(final String api, final JSONObject data, final RpcCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MtopRequest request = new MtopRequest();
                request.setApiName(api);
                request.setVersion("1.0");
                request.setData(data.toJSONString());
                request.setNeedSession(false);
                MtopResponse response = Mtop.instance(context).build(request, DataProviderFactory.getDataProvider().getTTID()).syncRequest();
                final DefaultLoginResponseData result = toRpcResponse(response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    static DefaultLoginResponseData toRpcResponse(MtopResponse response) {
        DefaultLoginResponseData result = new DefaultLoginResponseData();
        org.json.JSONObject json = response.getDataJsonObject();
        JSONObject body = json == null ? null : JSON.parseObject(json.toString());
        if (body == null) {
            result.code = -1;
            result.actionType = "TOAST";
            result.message = response.getRetMsg();
            return result;
        }
        result.code = body.getIntValue("code");
        result.actionType = body.getString("action");
        result.message = body.getString("message");
        if (response.isApiSuccess() && body.getJSONObject("data") != null) {
            result.returnValue = body.getJSONObject("data").toJavaObject(LoginReturnData.class);
        }
        return result;
    }

    /** Stores the session that a login answered, runs the post-login filters, then tells the app and closes the screen. */
    public void onLoginSuccess(final Activity activity, LoginReturnData returnValue) {
        saveSession(returnValue);
        runFilters(activity, AliUserLogin.getLoginFilters(), 0);
    }

    /** Stores the session, and saves the account in the history the account switcher lists. */
    private void saveSession(LoginReturnData returnValue) {
        JSONObject session = returnValue == null || returnValue.data == null ? new JSONObject() : JSON.parseObject(returnValue.data);
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> e : session.entrySet()) {
            editor.putString(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        if (returnValue != null && returnValue.showLoginId != null) {
            editor.putString("historyLoginId", returnValue.showLoginId);
        }
        editor.commit();
        SessionModel model = new SessionModel();
        model.sid = session.getString("sid");
        model.userId = session.getString("userId");
        model.nick = session.getString("nick");
        model.email = session.getString("email");
        model.autoLoginToken = session.getString("autoLoginToken");
        model.expires = session.getLongValue("expires");
        model.loginTime = System.currentTimeMillis() / 1000;
        SecurityGuardManagerWraper.putSessionModelToFile(model);
    }

    private void runFilters(final Activity activity, final LoginFilter[] filters, final int index) {
        if (index >= filters.length) {
            LoginBroadcastHelper.sendBroadcast(activity.getApplicationContext(), LoginAction.NOTIFY_LOGIN_SUCCESS);
            if (activity instanceof UserLoginActivity) {
                ((UserLoginActivity) activity).markLoginDone();
            }
            activity.finish();
            return;
        }
        filters[index].onLoginSuccess(activity, new LoginFilterCallback() {
            @Override
            public void onSuccess() {
                runFilters(activity, filters, index + 1);
            }

            @Override
            public void onFail(int code, String message) {
                clearLoginInfo(null);
                LoginBroadcastHelper.sendBroadcast(activity.getApplicationContext(), LoginAction.NOTIFY_LOGIN_FAILED);
            }
        });
    }

    public void cancelLogin(Context c) {
        LoginBroadcastHelper.sendBroadcast(c, LoginAction.NOTIFY_LOGIN_CANCEL);
    }
}

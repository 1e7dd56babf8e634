/*
 * Coordinates the SDK's login-related flows from one lazily created instance. Auto-login either
 * reports success from the stored session or opens the login page. Logout clears stored and
 * in-memory session data and broadcasts the result once. Helpers fetch URLs by RPC and open web
 * views, verification pages or external schemes. Results are reported mostly through
 * BroadCastHelper broadcasts with numeric reason codes, while navToIVByScene and navByScheme
 * finish in RPC callbacks. initCnuserSDK must run first: it registers receivers, initialises
 * CNUserInit and registers the JS bridge plugins, and autoLogin creates the shared static
 * Login.session when it is absent.
 */
package com.milavan.cnlogin.biz.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.biz.dataprovider.IDataProvider;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.service.login.UrlParam;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.security.SSOSecurityService;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginConstants;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.service.session.login4android.session.SessionManager;
import com.milavan.cnlogin.base.service.session.login4android.thread.LoginTask;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.base.utils.ut.AppMonitorAdapter;
import com.milavan.cnlogin.biz.common.model.CommonCallback;
import com.milavan.cnlogin.biz.common.model.SSOMasterParam;
import com.milavan.cnlogin.biz.common.util.ApiRefererUtil;
import com.milavan.cnlogin.biz.common.util.UrlFetchServiceImpl;
import com.milavan.cnlogin.biz.common.util.img.MD5Util;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.h5.bridge.JSBridgeService;
import com.milavan.cnlogin.biz.h5.bridge.VerifyJsbridge;
import com.milavan.cnlogin.biz.init.CNUserInit;
import com.milavan.cnlogin.biz.login.rpc.request.AccountCenterUrlRequest;
import com.milavan.cnlogin.biz.login.rpc.request.ApplySsoTokenRequest;
import com.milavan.cnlogin.biz.login.rpc.request.VerifyParam;
import com.milavan.cnlogin.biz.login.rpc.response.AccountCenterUrlResponse;
import com.milavan.cnlogin.biz.login.rpc.response.GetVerifyUrlReturnData;
import com.milavan.cnlogin.biz.login.rpc.task.VerifyTask;
import com.taobao.android.scancode.common.jsbridge.ScancodeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    private static final String TAG = "loginsdk.LoginController";

    /**
     * The single instance, created on first use inside getInstance under the class lock.
     */
    private static LoginController controller;

    /**
     * Guards logoutClean so its clearing and NOTIFY_LOGOUT broadcast run at most once per logout
     * call. logout resets it to false and logoutClean sets it to true after broadcasting, so a
     * second logoutClean with no logout in between does nothing.
     */
    private boolean isNotifyLogout = false;

    private LoginController(){
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * an instance.
     */
    public static synchronized LoginController getInstance(){
        if(controller == null){
            controller = new LoginController();
        }
        return controller;
    }

    /**
     * Passed as the last argument of every login and logout broadcast sent from this class.
     * Nothing in this class assigns it, so it stays null unless a caller sets it.
     */
    public String	browserRefUrl;

    /**
     * Makes no network call. If either the stored user id or the login token is empty it falls
     * back to userLogin with a visible page. Otherwise it treats the existing session as logged in
     * and broadcasts NOTIFY_LOGIN_SUCCESS.
     */
    public void autoLogin(boolean showUi, Bundle extQuery){
        // Created here because Login.session is dereferenced below, both for the event trace and
        // inside userLogin.
        if(Login.session == null){
            Login.session = SessionManager.getInstance();
        }
        String userId = Login.getUserId();
        String loginToken = Login.getLoginToken();
        // Both values must be present. For example, a stored user id with an empty token still
        // goes to the login page.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginToken)){
            TraceUtil.Refer refer = new TraceUtil.Refer();
            refer.eventName = "autoLoginToken=null|trySdkLogin";
            Login.session.appendEventTrace(JSON.toJSONString(refer));
            // needBroadcast is true, so a failure to open the page reaches listeners as
            // NOTIFY_LOGIN_FAILED.
            userLogin(showUi, true, extQuery);
        } else {
            // The session is already there: the login flow ends as a success.
            LoginStatus.resetLoginFlag();
            sendBroadcast(LoginAction.NOTIFY_LOGIN_SUCCESS);
        }
    }


    /**
     * Convenience form that broadcasts failures and passes no extra query bundle.
     */
    public void userLogin(boolean showUi){
        userLogin(showUi, true, null);
    }

    /**
     * With showUi false, the only outcome is a NOTIFY_LOGIN_FAILED broadcast with reason 723, and
     * no page opens. With showUi true, the work is posted to the Coordinator as a LoginTask, so
     * this method returns before the page opens. Failures then report 721 for an exception and 722
     * for a missing application context.
     */
    public void userLogin(boolean showUi, final boolean needBroadcast, final Bundle extQuery){
        if(showUi){
            LogAdapter.e(TAG, "try sdkLogin");
            Coordinator.post(new LoginTask() {
                @Override
                public void excuteTask() {
                    // The context is checked before anything else, so a missing context skips the
                    // cookie clearing and the page and reports 722.
                    if (DataProviderFactory.getDataProvider().getApplicationContext() != null) {
                        try {
                            // Session cookies are cleared before the login page opens, so the page
                            // starts without them.
                            Login.session.clearSessionOnlyCookie();
                            LogAdapter.e(TAG, "start openLoginPage");
                            TrackUtil.trackBiz("login_api_show_page");
                            ServiceFactory.getService(NavigatorService.class).openLoginPage(DataProviderFactory.getDataProvider().getApplicationContext(), ApiRefererUtil.generateApiReferer(), extQuery);
                            LogAdapter.i(TAG, "cnuserLogin.openLoginPage");
                        } catch (Exception e) {
                            TrackUtil.trackBiz("openLoginPageFail");
                            LogAdapter.e(TAG, e.getMessage());
                            e.printStackTrace();
                            // When needBroadcast is false the caller gets no failure signal, but
                            // the failure is still tracked and logged.
                            if(needBroadcast){
                                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, 721, "Exception", browserRefUrl);
                            }

                            LogAdapter.d(TAG, "login failed: Exception:" + e.getMessage());
                        }
                    } else {
                        if(needBroadcast){
                            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, 722, "ContextNull", browserRefUrl);
                        }
                        LogAdapter.d(TAG, "DataProviderFactory.getApplicationContext() is null");
                    }
                }
            });
        } else {
            if(needBroadcast){
                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, 723, "showUI=false", browserRefUrl);
            }

        }
    }

    /**
     * Runs on the caller's thread with the given context and no extra query. Unlike userLogin, a
     * failure here is always broadcast, with reason 724.
     */
    public void openLoginPage(Context activity){
        try {
            ServiceFactory.getService(NavigatorService.class).openLoginPage(activity,ApiRefererUtil.generateApiReferer(), null);
            LogAdapter.i(TAG, "cnuserLogin.openLoginPage");
        } catch (Exception e) {
            e.printStackTrace();
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, 724, "Exception", browserRefUrl);
            LogAdapter.d(TAG, "open register page failed: Exception:" + e.getMessage());
        }
    }

    /**
     * Failures are only printed and logged; no broadcast is sent.
     */
    public void openRegisterPage(Context activity){
        try {
            LogAdapter.d(TAG, "start sdk register");
            ServiceFactory.getService(NavigatorService.class).openRegisterPage(activity, null);
            LogAdapter.i(TAG, "cnuserLogin.openRegisterPage");
        } catch (Exception e) {
            e.printStackTrace();
            LogAdapter.d(TAG, "open register page failed: Exception:" + e.getMessage());
        }
    }

    /**
     * Sends the action with browserRefUrl attached and no reason code.
     */
    public void sendBroadcast(LoginAction action){
        BroadCastHelper.sendBroadcast(action, browserRefUrl);
    }

    /**
     * Synchronized so concurrent logouts run one after another. Each call resets the once-only
     * guard and calls the RPC logout. It then optionally wipes the whole stored session list, and
     * finally clears the session keyed by ecode and broadcasts.
     */
    public synchronized void logout(int logoutType, String nick, String userId, String ecode, boolean isClearSessionMap){
        isNotifyLogout = false;
        ServiceFactory.getService(RpcService.class).logout();
        //删除会话管理中的登陆信息
        if(isClearSessionMap){
            // Clears every stored session. logoutClean afterwards still removes the one keyed by
            // ecode and the in-memory state.
            emptySessionList();
        }
        logoutClean(ecode);
    }
    /**
     * The provider's isRemoveSessionWhenLogout setting decides the scope. When true, whole session
     * records are deleted from file; when false, only their auto-login tokens are removed and the
     * rest is kept.
     */
    public void emptySessionList(){
        if(DataProviderFactory.getDataProvider().isRemoveSessionWhenLogout()){
            SecurityGuardManagerWraper.emptySessionListFromFile();
        } else {
            SecurityGuardManagerWraper.emptyAllSessionAutoLoginTokenFromFile();
        }
    }

    /**
     * Applies the same provider choice to the one stored session keyed by ecode, then clears the
     * in-memory tokens and session data. Any exception is printed and swallowed, so logoutClean
     * still goes on to broadcast.
     */
    public void clearLoginInfo(String ecode) {
        LogAdapter.d(TAG, "clearLoginInfo");
        try {
            if(DataProviderFactory.getDataProvider().isRemoveSessionWhenLogout()){
                SecurityGuardManagerWraper.removeSessionModelFromFile(ecode);
            } else {
                SecurityGuardManagerWraper.removeSessionAutoLoginTokenFromFile(ecode);
            }
            // The SSO and one-time tokens are nulled explicitly, in addition to clearSessionInfo
            // and clearAutoLoginInfo.
            Login.session.setSsoToken(null);
            Login.session.setOneTimeToken(null);
            Login.session.clearSessionInfo();
            Login.session.clearAutoLoginInfo();
            LogAdapter.e(TAG, "clear sessionInfo in LoginController.clearLoginInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void logoutClean(String ecode){
        if(!isNotifyLogout) {
            clearLoginInfo(ecode);
            TraceUtil.Refer refer = new TraceUtil.Refer();
            refer.eventName = "USER_LOGOUT";
            Login.session.appendEventTrace(JSON.toJSONString(refer));
            // The last cookie refresh time is zeroed and the login flag reset, together with the
            // stored data cleared above.
            LoginStatus.setLastRefreshCookieTime(0);
            LoginStatus.resetLoginFlag();
            Map<String, String> resultData = new HashMap<String, String>();
            resultData.put("logoutType", LoginConstants.LogoutType.NORMAL_LOGOUT.getType());
            // Nick and uid are read after clearLoginInfo has run, through the getOldNick and
            // getOldUserId accessors.
            resultData.put("nick", Login.session.getOldNick());
            resultData.put("uid", Login.getOldUserId());
            // Code 0 with an empty message and the NORMAL_LOGOUT type is what listeners receive
            // for every logout handled here.
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGOUT, 0,  "", resultData, browserRefUrl);
            LogAdapter.d(TAG, "logout finish");

            // Set only after the broadcast. If clearing threw first, the broadcast is still sent
            // because clearLoginInfo swallows its own exceptions.
            isNotifyLogout = true;
        }

    }


    public   void clearHistoryNames(){
    }

    /**
     * @param context
     * @param scene
     * @param site
     */
    public void navToWebViewByScene(final Context context, final String scene, final int site) {
        // Same as the four-argument form with no extra data.
        navToWebViewByScene(context, scene, site, null);
    }
    
    /**
     * @param context
     * @param scene
     * @param site
     * @param ext 扩展化数据。key-value的形式给出
     */
    public void navToWebViewByScene(final Context context, final String scene, final int site, Map<String, Object> ext){
        // The site argument is sent as tenantId. The opened page later uses the provider's current
        // site instead.
        final AccountCenterUrlRequest param = new AccountCenterUrlRequest();
        param.scene = scene;
        param.tenantId = site;
        LogAdapter.i(TAG, "navToWebViewByScene scene:" + scene + ";site:" + site);

        // Fetches the page URL remotely. Each outcome is recorded with AppMonitorAdapter under the
        // key "Account_" plus the scene; for example, scene "bind" gives "Account_bind_URL".
        UrlFetchServiceImpl.getInstance().navBySceneRemote(param, new RpcCallback<AccountCenterUrlResponse>() {
            @Override
            public void onSuccess(RpcResponse<AccountCenterUrlResponse> result) {
                // A null response counts as a failure with code "0" and no detail, and nothing
                // opens.
                if(null == result) {
                    AppMonitorAdapter.commitFail("Page_Member_Account", "Account_" + scene + "_URL", "0","");
                    return;
                }
                // The application context stands in for a null caller context, so callers may pass
                // null.
                Context cxt = context;
                if (cxt == null) {
                    cxt = DataProviderFactory.getDataProvider().getApplicationContext();
                }

                AccountCenterUrlResponse returnData = result.data;
                // A missing payload or an empty h5Url is a failure recorded with the response
                // code. The server's error message is toasted only when a payload exists.
                if (returnData == null || TextUtils.isEmpty(returnData.h5Url)) {
                    AppMonitorAdapter.commitFail("Page_Member_Account", "Account_" + scene + "_URL", "0", String.valueOf(result.code));
                    if (returnData != null) {
                        ToastUtil.toast(returnData.errorMessage);
                    }
                } else {//url ok
                    AppMonitorAdapter.commitSuccess("Page_Member_Account", "Account_" + scene + "_URL");
                    UrlParam urlParam = new UrlParam();
                    urlParam.scene = scene;
                    urlParam.url = returnData.h5Url;
                    // The site comes from the data provider, not from the site argument passed to
                    // this method.
                    urlParam.site = DataProviderFactory.getDataProvider().getSite().siteId;
                    urlParam.ext = ext;
                    LogAdapter.i(TAG, "navToWebViewByScene success with url:" + urlParam.url);
                    ServiceFactory.getService(NavigatorService.class).openWebViewPage(cxt,urlParam);
                }
            }

            @Override
            public void onSystemError(RpcResponse<AccountCenterUrlResponse> result) {
                // System and business errors are recorded the same way, with no toast and no
                // broadcast.
                AppMonitorAdapter.commitFail("Page_Member_Account", "Account_" + scene + "_URL", "0","");
            }

            @Override
            public void onError(RpcResponse<AccountCenterUrlResponse> result) {
                AppMonitorAdapter.commitFail("Page_Member_Account", "Account_" + scene + "_URL", "0","");
            }
        });
    }
    
    /**
     * 触发iv
     * @param context
     */
    public void navToIVByScene(final Context context, final String scene, int fromSite) {
        // Same as the four-argument form with no bundle, so no assign strategy and no skip button.
        navToIVByScene(context, scene, fromSite, null);
    }
    
    /**
     * 触发iv
     * @param context
     */
    public void navToIVByScene(final Context context, final String scene, int fromSite, final Bundle bundle) {
        // The user id is captured now on the caller's thread, and assignStrategy is taken from the
        // bundle when one is given.
        final VerifyParam param = new VerifyParam();
        param.fromSite = fromSite;
        param.actionType = scene;
        param.userId = Login.getUserId();
        if(bundle != null) {
            param.assignStrategy = bundle.getString("assignStrategy");
        }
        // The device token key is looked up on an AsyncTask. The VerifyTask is built and started
        // in onPostExecute, so the request always carries the key that was found.
        Coordinator.execute(new AsyncTask<Object, Void, String>() {
            @Override
            protected String doInBackground(Object[] params) {
                return Login.getDeviceTokenKey(Login.getUserId());
            }


            @Override
            protected void onPostExecute(String deviceTokenKey) {
                param.deviceTokenKey = deviceTokenKey;

                final VerifyTask task = new VerifyTask(new RpcCallback<GetVerifyUrlReturnData>() {

                    @Override
                    public void onSuccess(RpcResponse<GetVerifyUrlReturnData> result) {
                        // A null payload ends silently. A non-empty token means verification
                        // passed, so NOTIFY_IV_SUCCESS is broadcast with the token and scene. An
                        // empty token opens the returned URL as the verification page.
                        if (result.data != null) {
                            String token = result.data.token;
                            if (!TextUtils.isEmpty(token)) {
                                Map<String, String> resultData = new HashMap<String, String>();
                                resultData.put("token", token);
                                resultData.put("scene", scene);
                                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_SUCCESS, 0, "", resultData, "");
                            } else {
                                //如果token为空 显示iv 页面
                                String ivUrl = result.data.url;
                                UrlParam urlParam = new UrlParam();
                                urlParam.ivScene = scene;
                                urlParam.url = ivUrl;
                                if (bundle != null) {
                                    // The skip button shows only when the bundle asks for it;
                                    // otherwise it defaults to false.
                                    urlParam.showSkipButton = bundle.getBoolean("showSkipButton", false);
                                }
                                // openUrl falls back to the application context when none is given
                                // and drops an empty URL without any broadcast.
                                openUrl(context, urlParam);
                            }

                        }

                    }

                    @Override
                    public void onSystemError(RpcResponse<GetVerifyUrlReturnData> result) {
                        errorBroadcast(result);

                    }

                    @Override
                    public void onError(RpcResponse<GetVerifyUrlReturnData> result) {
                        errorBroadcast(result);
                    }

                    // Both error paths end here. A null response gives reason 1100 with an empty
                    // message; otherwise the response's own code and message are broadcast as
                    // NOTIFY_IV_FAIL.
                    private void errorBroadcast(RpcResponse<GetVerifyUrlReturnData> result) {
                        int reasonCode = 1100;
                        String msg = "";
                        if(result != null) {
                            reasonCode = result.code;
                            msg = result.message;
                        }

                        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_IV_FAIL, reasonCode, msg, "");
                    }
                }, param);

                task.execute();
            }

        });
    }
    /**
     * 打开url页面
     * @param context
     * @param params
     *
     */
    public void openUrl(Context context, final UrlParam params) {
        // A null context is replaced by the application context before the page opens.
        Context cxt = context;
        if (cxt == null) {
            cxt = DataProviderFactory.getDataProvider().getApplicationContext();
        }
        // A null parameter or an empty URL is only logged; the caller gets no signal.
        if (params == null || TextUtils.isEmpty(params.url)) {
            LogAdapter.e(TAG, "openUrl fail ,url=" + (params == null ? null : params.url));
            return;
        } else {
            ServiceFactory.getService(NavigatorService.class).openWebViewPage(cxt,params);
        }
    }
    
    /**
     * 打开各种常用的scheme跳转
     * @param context
     * @param params
     */
    public void openScheme(Context context, UrlParam params) {
        // Opens the URL as an intent's data rather than in a web view, with the application
        // context when none is given.
        Context cxt = context;
        if (cxt == null) {
            cxt = DataProviderFactory.getDataProvider().getApplicationContext();
        }
        if (params == null || TextUtils.isEmpty(params.url)) {
            LogAdapter.e(TAG, "openScheme fail ,url=" + (params == null ? null : params.url));
            return;
        } else {
            Intent intent = new Intent();
            Uri data = Uri.parse(params.url);
            intent.setData(data);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            if(!(cxt instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            
            // Failures such as no activity matching the URI are printed and swallowed, so the
            // caller gets no signal.
            try {
				cxt.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    
    /**
     * compareAndSet on this flag lets only the first caller win the normal initialisation path.
     */
    private AtomicBoolean isSdkInited = new AtomicBoolean(false);
    /**
     * Registers receivers, initialises CNUserInit with the provider and then posts plugin
     * registration, in that order.
     */
    public void initCnuserSDK(IDataProvider provider){
        // also re-initialises when the application context is missing
        if(isSdkInited.compareAndSet(false, true)
        		|| DataProviderFactory.getDataProvider().getApplicationContext() == null){
            LogAdapter.e(TAG, "start init CNUserSDK | isCNUserSDKInited:" + isSdkInited.get());
            // Receivers are registered with the application context the factory's provider returns
            // at this moment, before CNUserInit.init runs.
            registerActionReceiver();
            CNUserInit.init(provider);
            if (provider == null || provider.getApplicationContext() == null) {
                // CNUserInit refused it; let the next call with a usable provider init again
                isSdkInited.set(false);
            }
            LogAdapter.e(TAG, "end init CNUserSDK");
            // Plugin registration is posted to the Coordinator rather than run inline, so it
            // happens after this method returns.
            Coordinator.post(new Runnable() {
                @Override
              public   void run() {
                    addLoginPlugin();
                }
            });
        }
    }
    
	/**
	 * Only the Scancode registration is guarded, and it catches Throwable, so a missing scan class
	 * does not stop the other two. An exception from either of the other two registrations is not
	 * caught here.
	 */
	private void addLoginPlugin() {
		LogAdapter.d(TAG, "add aluWVJSbridge");
        try {
        	WVPluginManager.registerPlugin("Scancode", ScancodeCallback.class, true);
        }catch (Throwable e) {
			e.printStackTrace();
		}
		WVPluginManager.registerPlugin("CnWVJSBridge", JSBridgeService.class);
		WVPluginManager.registerPlugin("aluVerifyJSBridge", VerifyJsbridge.class);
	}
    
    /**
     * Registers two receivers, each in its own try block so that a failure in one does not skip
     * the other. The first listens only to in-process broadcasts through LocalBroadcastManager;
     * the second listens to the system connectivity broadcast through the application context.
     */
    private void registerActionReceiver() {
    	try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.ali.user.sdk.login.CANCEL");
			intentFilter.addAction("com.ali.user.sdk.login.FAIL");
			intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
			intentFilter.addAction("com.ali.user.sdk.login.OPEN");
			intentFilter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
			intentFilter.addAction("com.ali.user.sdk.login.CLOSE");
			
			intentFilter.addAction("com.ali.user.sdk.webview.cancel");
			intentFilter.addAction("com.ali.user.sdk.webview.result");
			
			intentFilter.addAction("com.ali.user.sdk.register.cancel");
			intentFilter.addAction("com.ali.user.sdk.biz.inited.action");
			intentFilter.addAction("NOTIFY_LOGIN_STATUS_RESET");
			intentFilter.setPriority(1000);
			// A new receiver instance is created on each call, so every run of initialisation
			// registers another one.
			CNUserActionReceiver localActionReceiver = new CNUserActionReceiver();
			LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).registerReceiver(localActionReceiver, intentFilter);
			LogAdapter.d(CNUserActionReceiver.class.getSimpleName(), "register receiver");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
      //添加网络状态监听
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            DataProviderFactory.getDataProvider().getApplicationContext().registerReceiver(new StatusReceiver(), intentFilter);
        } catch (Exception e) {
            // A failure here is only logged, and connectivity changes then go unobserved.
            LogAdapter.w("register status receiver error", e);
        }
	}
    
    /**
     * Applies for an SSO token by RPC, signs the result and appends it to the app's target URL,
     * then launches the first resolving package the config allows. The callback gets onSuccess
     * once the activity starts. It gets onFail 1001 for signing or launch failures, 1002 when no
     * package qualifies, and the RPC code and message on RPC errors.
     */
    public void navByScheme(final String appKey, final String appId, final String schemeUrl, final String action,final CommonCallback callback) {
        //1.调用SsoToken
        RpcRequest rpcRequest = new RpcRequest();
        // The request is sent with ecode and session, and with the provider's current site, so it
        // is issued as the logged-in user.
        rpcRequest.API_NAME = "com.taobao.mtop.mLoginTokenService.applySsoTokenV2";
        rpcRequest.VERSION = "1.0";
        rpcRequest.NEED_ECODE = true;
        rpcRequest.NEED_SESSION = true;
        rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite().siteId;
        final ApplySsoTokenRequest ssoTokenRequest = new ApplySsoTokenRequest();
        ssoTokenRequest.slaveAppKey = appKey;
        ssoTokenRequest.masterAppKey = DataProviderFactory.getDataProvider().getAppkey();
        ssoTokenRequest.ssoVersion = "quickapp_1";
        // Built from appId, this URL also serves as slaveBundleId and as the base of the launch
        // URL. It already contains a query part, so later fields are added with "&".
        ssoTokenRequest.targetUrl = "hap://app/" + appId + "/SsoLoginMid?visa=YOUR_VISA_TOKEN";
        ssoTokenRequest.slaveBundleId = ssoTokenRequest.targetUrl;
        ssoTokenRequest.hid = Login.getUserId();

        // All three parameters are JSON strings; ext is an empty map, which fastjson writes as {}.
        rpcRequest.addParam("ssoTokenApplyRequest", JSON.toJSONString(ssoTokenRequest));
        rpcRequest.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        rpcRequest.addParam("ext", JSON.toJSONString(new HashMap<>()));
        // The TypeReference subclass keeps the full RpcResponse<String> type so the response body
        // is parsed as a string token.
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, new RpcCallback<String>() {
            @Override
            public void onSuccess(RpcResponse<String> rpcResponse) {
                // A null response returns here without calling the callback.
                if (rpcResponse == null) {
                    return;
                }
                //2.拿到SsoToken跳回应用方
                Intent intent = new Intent();
                StringBuilder sb = new StringBuilder();
                String originalUrl = ssoTokenRequest.targetUrl;
                String resultCode = "500";

                // These fields are signed together. t is the current time in milliseconds, and the
                // signature is later sent alongside them.
                SSOMasterParam ssoMasterParam = new SSOMasterParam();
                ssoMasterParam.appKey = DataProviderFactory.getDataProvider().getAppkey();
                ssoMasterParam.ssoToken = rpcResponse.data;
                ssoMasterParam.t = System.currentTimeMillis();
                ssoMasterParam.userId = Login.getUserId();
                ssoMasterParam.ssoVersion = "quickapp_1";

                SSOSecurityService ssoSecurityService;
                try {
                    ssoSecurityService = SSOSecurityService.getInstace(DataProviderFactory.getDataProvider().getApplicationContext());
                    // If signing throws, the callback gets 1001 "sign failed" and nothing is
                    // launched.
                    ssoMasterParam.sign = ssoSecurityService.sign(ssoMasterParam.appKey, ssoMasterParam.toMap());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(1001, "sign failed");
                    }
                    return;
                }

                sb.append(originalUrl);
                sb.append("&resultCode=");
                sb.append(resultCode);
                sb.append("&ssoToken=");
                sb.append(rpcResponse.data);
                sb.append("&sourceAppKey=");
                sb.append(ssoMasterParam.appKey);
                sb.append("&ssoVersion=");
                sb.append(ssoMasterParam.ssoVersion);
                sb.append("&masterT=");
                sb.append(ssoMasterParam.t);
                sb.append("&userId=");
                sb.append(ssoMasterParam.userId);
                sb.append("&sign=");
                sb.append(ssoMasterParam.sign);

                sb.append("&targetPage=");
                sb.append(Uri.encode(schemeUrl));

                Uri uri = Uri.parse(sb.toString());
                intent.setData(uri);
                // An empty action defaults to ACTION_VIEW; otherwise the caller's action is used.
                if (TextUtils.isEmpty(action)) {
                    intent.setAction(Intent.ACTION_VIEW);
                } else {
                    intent.setAction(action);
                }

                PackageManager packageManager = DataProviderFactory.getDataProvider().getApplicationContext().getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                ResolveInfo canOpenIntent = null;

                if (list != null) {
                    for (ResolveInfo info : list) {
                        String packageName = info.activityInfo.packageName;
                        MD5Util.getApkPublicKeyDigest(packageName);
                        // The config is read once for each candidate. An empty config accepts the
                        // first resolved activity. Otherwise it must be a JSON object mapping
                        // package names to true; for example, {"com.example.app":true} accepts
                        // only that package. Unparsable JSON skips the candidate, and the loop
                        // continues.
                        String miniAppSupportConfig = ConfigAdapter.getConfig("support_mini_program", "");

                        if (TextUtils.isEmpty(miniAppSupportConfig)) {
                            canOpenIntent = info;
                            break;
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(miniAppSupportConfig);
                                if (jsonObject.optBoolean(packageName)) {
                                    canOpenIntent = info;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (canOpenIntent != null) {
                    // setFlags replaces any earlier flags with NEW_TASK, which the launch from the
                    // application context needs. setPackage pins the intent to the chosen package.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(canOpenIntent.activityInfo.packageName);
                    try {
                        DataProviderFactory.getDataProvider().getApplicationContext().startActivity(intent);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (Throwable e) {
                        // Any Throwable from the launch is reported as 1001 "start activity
                        // failed".
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(1001, "start activity failed");
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onFail(1002, "can't find packageName");
                    }
                }
            }

            @Override
            public void onSystemError(RpcResponse<String> rpcResponse) {
                // A null response is reported as 1001 with "unknown error"; otherwise its own code
                // and message are passed on.
                if (callback != null) {
                    callback.onFail(rpcResponse != null
                            ? rpcResponse.code : 1001,
                            rpcResponse != null
                                    ? rpcResponse.message : "unknown error");

                }
            }

            @Override
            public void onError(RpcResponse<String> rpcResponse) {
                // Handled the same way as onSystemError.
                if (callback != null) {
                    callback.onFail(rpcResponse != null
                            ? rpcResponse.code : 1001,
                            rpcResponse != null
                                    ? rpcResponse.message : "unknown error");
                }
            }
        }, new TypeReference<RpcResponse<String>>() {});
    }

}

/*
 * Exposes static entry points for the login module: starting up, logging in and out, registering,
 * scene-based navigation and read-only access to the current session. init() stores the session
 * singleton and then does its slower setup on a background runnable: it starts the user SDK,
 * registers session info with the RPC service and writes the session to file. All session getters
 * read the shared static session, so they return empty defaults until init() has run. login() and
 * logout() hand their work to LoginController on LoginAsyncTask instances run through Coordinator.
 * LoginStatus's atomic logining flag keeps two login flows from running at once.
 */
package com.milavan.cnlogin.biz.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.UrlParam;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginBroadcastHelper;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginBroadcastReceiver;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.service.session.login4android.session.ISession;
import com.milavan.cnlogin.base.service.session.login4android.session.SessionManager;
import com.milavan.cnlogin.base.service.session.login4android.thread.LoginAsyncTask;
import com.milavan.cnlogin.base.service.sim.NumberAuthAdapter;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.ut.UserTrackAdapter;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.util.LoginDataHelper;
import com.milavan.cnlogin.biz.session.LoginInfoContainer;

import java.net.URLEncoder;

public class Login {
    public static final String TAG = "login.Login";

    /**
     * The most recently started login task. A later login() call that finds a flow already running
     * while the user is logged in reads this field to cancel that task before starting a new one.
     */
    private static AsyncTask loginTask;

    /**
     * Shared session singleton, assigned only in init(); every getter below falls back to an empty
     * value while this is null.
     */
    public static ISession session;

    /**
     * Guarded by lock so the login broadcast receiver is created and registered at most once,
     * however many times init() runs.
     */
    private static BroadcastReceiver mReceiver;
    private static final Object lock = new Object();

    /**
     * please first call global app init
     */
    public synchronized static void init() {
        // Assigned before the background work is queued, so the getters work as soon as init()
        // returns even though SDK setup may still be running.
        session = SessionManager.getInstance();
        LogAdapter.e(TAG, " start Login init");
        Coordinator.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //注册cnuser sdk
                    LoginController.getInstance().initCnuserSDK(DataProviderFactory.getDataProvider());

                    NumberAuthAdapter.preFetch();

                    if (session != null) {
                        // Registers the session with the RPC layer and pushes nick, user id, uid
                        // digest and site to user tracking only when the data provider asks for
                        // both; null fields are sent as empty strings.
                        if (DataProviderFactory.getDataProvider().registerSidToMtop() && DataProviderFactory.getDataProvider().isNeedUpdateUTAccount()) {
                            LogAdapter.e(TAG, "register SessionInfo to mtopsdk");
                            ServiceFactory.getService(RpcService.class).registerSessionInfo(session.getSid(), session.getUserId(), session.getSessionDisastergrd());
                            //更新用户信息到ut
                            UserTrackAdapter.updateUserAccount(session.getNick() == null ? "" : session.getNick(),
                                    session.getUserId() == null ? "" : session.getUserId(),
                                    session.getUidDigest() != null ? session.getUidDigest() : "",
                                    String.valueOf(session.getLoginSite()));
                        }

                        // A valid cached session is registered with the RPC service here whatever
                        // the flags above said, so on this path registration may happen twice.
                        if (session != null && session.checkSessionValid()) {//缓存用户登陆信息
                            if (ConfigAdapter.getSwitch("force_sid_check", false)) {
                                try {
                                    //获取并校验SID，编码后含有%则不注册
                                    String sid = URLEncoder.encode(getSid(), "utf-8");
                                    if (!TextUtils.isEmpty(sid) && sid.contains("%")) {
                                        LogAdapter.e(TAG, "sid encode is invalid");
                                    } else {
                                        ServiceFactory.getService(RpcService.class).registerSessionInfo(session.getSid(), session.getUserId(), session.getSessionDisastergrd());
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                            } else {
                                ServiceFactory.getService(RpcService.class).registerSessionInfo(session.getSid(), session.getUserId(), session.getSessionDisastergrd());
                            }
                            //文件中没有session列表时，存储当前session
                            if (SecurityGuardManagerWraper.getSessionListFromFile() == null) {
                                SecurityGuardManagerWraper.putSessionModelToFile(LoginDataHelper.sessionToModel(session));
                            }
                        }

                    }
                    //如果没有key,发送初始化失败广播
                    if(TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())){
                        LoginBroadcastHelper.sentInitFailBroadcast(DataProviderFactory.getDataProvider().getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogAdapter.e(TAG, e);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // Double-checked locking on lock: the outer check avoids taking the lock once the receiver
        // exists, and the inner check stops a second registration.
        if (mReceiver == null) {
            synchronized (lock) {
                if (mReceiver == null) {
                    mReceiver = new LoginBroadcastReceiver();
                    LoginBroadcastHelper.registerLoginReceiver(DataProviderFactory.getDataProvider().getApplicationContext(), mReceiver);
                }
            }
        }

        // Runs on the calling thread right after the background runnable is queued, so it does not
        // wait for SDK setup to finish.
        LoginInfoContainer.loadLocalSessionInfo();

    }

    /**
     * Same as login(showLoginUI, null): no referring page URL is recorded.
     */
    public static void login(final boolean showLoginUI) {
        login(showLoginUI, null);
    }

    /**
     * login
     *
     * @param showLoginUI       show login Ui or not
     * @param browserRefBundle  包括父页面url（browserRefUrl）
     */

    public static void login(final boolean showLoginUI, final Bundle browserRefBundle) {
        LogAdapter.e(TAG, "start login: showUI:" + showLoginUI);


        // LoginStatus.browserRefUrl is only overwritten when a bundle is given; a null bundle
        // leaves any earlier value in place.
        if(browserRefBundle != null){
            LoginStatus.browserRefUrl = browserRefBundle.getString("browserRefUrl");
        }

        //login状态被保护为原子操作
        if (!LoginStatus.compareAndSetLogining(false, true)) {
            // Reached when another flow already holds the logining flag, because
            // compareAndSetLogining(false, true) failed.
            LogAdapter.e(TAG, "login: return because is logining right now. isLogining=true, userLogin=" + LoginStatus.isUserLogin() + ", lastLoginTime=" + LoginStatus.getLastLoginTime() + ", extraData = " + (browserRefBundle == null ? "null" : browserRefBundle.toString()));

            // Age of the current flow against a three-minute window of 180000 ms. For example, t =
            // 120000 returns early, while t = 200000 treats the old flow as stale, resets the flag
            // and falls through to start a fresh auto-login.
            long t = System.currentTimeMillis() - LoginStatus.getLastLoginTime();
            Log.e(TAG,"t = "+t);
            if (t < 3 * 60 * 1000) {
                //小于3分钟，如果是已经是登陆流程，且本次命令为唤起登陆UI，则直接唤起之
                if (showLoginUI) {
                    //若已登录，则直接弹出登陆页面，否则只能等待结果

                    if (LoginStatus.isUserLogin()) {
                        // Cancels the previous task only while it is still running and not already
                        // cancelled; any failure from cancel is printed and ignored.
                        if (loginTask != null && !loginTask.isCancelled() && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
                            LogAdapter.e(TAG, "cancel last login task");
                            try {
                                loginTask.cancel(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // Controlled by a switch that defaults to true. It broadcasts a close
                        // intent to dismiss any open login page, then starts a task that calls
                        // userLogin directly instead of autoLogin.
                        if (ConfigAdapter.getSwitch("openLoginPageWhenIsLogin", true)) {
                            //发送关闭登陆广播
                            BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.CLOSE"));
                            //有可能loggining，马上结束并唤起之。
                            loginTask = new LoginAsyncTask() {

                                @Override
                                public Object excuteTask(Object[] objects) throws Exception {
                                    LogAdapter.e("login.LoginAsyncTask", "loginWithBundle finish");
                                    LoginController.getInstance().userLogin(showLoginUI);
                                    return null;
                                }
                            };
                            Coordinator.execute(loginTask);
                        }
                    }
                }
                // Within the window this always returns. If showLoginUI is false or the user is
                // not logged in, nothing new is started, and the caller waits for the flow that is
                // already running.
                return;
            } else {
                //否则就是超时
                LogAdapter.e(TAG, "reset login status after 3min");
                //重置，继续登陆流程,把状态重置为初始化
                LoginStatus.resetLoginFlag();
                if (!LoginStatus.compareAndSetLogining(false, true)) {
                    LogAdapter.e(TAG, "login: return because is logining right now after reset");
                    return;
                }
            }

        }

        // Normal path: the logining flag is held at this point, and the new task replaces
        // loginTask so a later call can cancel it.
        loginTask = new LoginAsyncTask<Object, Void, Void>() {
            @Override
            public Void excuteTask(Object... params) throws RemoteException {
                LogAdapter.e("login.LoginAsyncTask", "login progress: excuteTask");
                LoginController.getInstance().autoLogin(showLoginUI, browserRefBundle);
                LogAdapter.d("login.LoginAsyncTask", "loginWithBundle finish");
                return null;
            }
        };
        Coordinator.execute(loginTask);
    }

    /**
     * Resolves the application context inside the task and opens the register page from there, so
     * callers need no Context of their own.
     */
    public static void goRegister() {
        Coordinator.execute(new LoginAsyncTask() {
            @Override
            public Object excuteTask(Object[] params) throws Exception {
                Context context = DataProviderFactory.getDataProvider().getApplicationContext();
                LoginController.getInstance().openRegisterPage(context);
                LogAdapter.d("login.LoginAsyncTask", "goRegister finish");
                return null;
            }
        });
    }


    /**
     * Clears the controller's session state for the given site and tokens, and then the user
     * cache, all inside one background task.
     */
    public static void logout(final Context context, final int site, final String sid, final String autologinToken, final String userid, final boolean emptyAll) {
        Coordinator.execute(new LoginAsyncTask<Object, Void, Void>() {

            @Override
            public Void excuteTask(Object... params) throws RemoteException {
                LoginController.getInstance().logout(site, getNick(), userid, session == null ? null : session.getEcode(), emptyAll);
                CnUserLogin.getInstance().cleanCache();//logout 时修改user cache状态
                LogAdapter.d("login.LoginAsyncTask", "logout finish");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // With a non-null context, the login page opens only if this code can claim the
                // logining flag. If another login flow holds it, nothing opens; logout() with no
                // argument never opens the page.
                if (context != null) {
                    if (!LoginStatus.compareAndSetLogining(false, true)) {
                        LogAdapter.e("login.LoginAsyncTask", "login: return because is logining right now. isLogining=true, userLogin=" + LoginStatus.isUserLogin() + ", lastLoginTime=" + LoginStatus.getLastLoginTime());
                        return;
                    }
                    LoginController.getInstance().openLoginPage(context);
                }
            }
        });
    }

    /**
     * Reads site, sid, token and user id from the current session and never empties everything;
     * before init() these are 0 and empty strings.
     */
    public static void logout(final Context context) {
        logout(context, getLoginSite(), getSid(), getLoginToken(), getUserId(), false);
    }

    public static void logout() {
        logout(null);
    }

    /***************************************************************************************************************************
     * 新的导航接口，使用不同的配置信息以及不同的UI，支持各个场景的跳转；
     * @param context  跳转originContext
     * @param scene    跳转场景名字
     */

    public static void navByScene(Context context, final String scene) {
        // The site defaults to the data provider's configured site id.
        navByScene(context,scene,DataProviderFactory.getDataProvider().getSite().siteId);
    }

    public static void navByScene(Context context, final String scene, final int site) {
        LoginController.getInstance().navToWebViewByScene(context, scene,site);
    }

    /**************************************************************************************************************************
     *  除开WebView外，原生UI:身份认证，OCR身份认证，人脸识别，实名，修改信息，修改手机号，重置密码等
     *
     *************************************************************************************************************************/
    public static void navToIVByScene(Context context, final String scene) {
        navToIVByScene(context,scene,null);
    }

    public static void navToIVByScene(Context context,String scene,Bundle nextNavBundle) {
        navToIVByScene(context, scene, DataProviderFactory.getDataProvider().getSite().siteId, nextNavBundle);
    }

    public static void navToIVByScene(Context context, final String scene, final int site, Bundle nextNavBundle){
        LoginController.getInstance().navToIVByScene(context,scene,site,nextNavBundle);
    }


    public static void openUrl(Context context, String url) {
        UrlParam param = new UrlParam();
        param.url = url;
        LoginController.getInstance().openUrl(context, param);
    }

    public static void openScheme(Context context, String url) {
        UrlParam param = new UrlParam();
        param.url = url;
        LoginController.getInstance().openScheme(context, param);
    }

    /**
     * Returns false before init() or when there is no session, so callers cannot tell "no session"
     * apart from "expired".
     */
    public static boolean checkSessionValid() {
        if (session != null) {
            return session.checkSessionValid();
        }
        return false;
    }

    /**
     * Returns an empty string rather than null when the session is missing; in init() this value
     * is URL-encoded for the sid check.
     */
    public static String getSid() {
        if (session != null) {
            return session.getSid();
        }
        return "";
    }

    public static String getNick() {
        if (session != null) {
            return session.getNick();
        }
        return "";
    }

    @Deprecated
    public static String getUserName() {
        if (session != null) {
            return session.getUserName();
        }
        return "";
    }

    public static String getUserId() {
        if (session != null) {
            return session.getUserId();
        }
        return "";
    }

    public static String getOldUserId() {
        if (session != null) {
            return session.getOldUserId();
        }
        return "";
    }

    public static String getEmail() {
        if (session != null) {
            return session.getEmail();
        }
        return "";
    }

    /**
     * Returns 0 when the session is missing; logout(context) passes this value on as the site.
     */
    public static int getLoginSite() {
        if (session != null) {
            return session.getLoginSite();
        }
        return 0;
    }

    public static String getLoginToken() {
        if (session != null) {
            return session.getLoginToken();
        }
        return "";
    }

    public static String getOneTimeToken() {
        if (session != null) {
            return session.getOneTimeToken();
        }
        return "";
    }

    /**
     * Does not touch the session; it goes straight to the security wrapper, so it works before
     * init().
     */
    public static String getDeviceTokenKey(String utdid) {
        return SecurityGuardManagerWraper.getDeviceTokenKey(utdid);
    }
}

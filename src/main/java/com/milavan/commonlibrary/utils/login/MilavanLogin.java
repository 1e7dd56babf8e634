/*
 * Singleton front end over the Login library. init stores the application context, registers a
 * single DefaultLoginBroadcastReceiver and initializes Login, so it must run before any login or
 * logout call. Login and logout requests queue their callbacks in two parallel lists and post the
 * library call to the main dispatch queue. When a login broadcast arrives, the receiver first
 * notifies the global rootCallback, then drains the whole queue and calls the same event on every
 * queued callback. So each queued callback is called once, by whichever event comes next.
 */
package com.milavan.commonlibrary.utils.login;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.milavan.commonlibrary.net.request.user.UserTypeBusiness;
import com.milavan.commonlibrary.utils.SystemUtil;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.RunQueueContext;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.session.ISession;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 对登录的封装
 *
 */
public class MilavanLogin implements IMilavanLogin {

    private static IMilavanLogin instance;
    /**
     * Holds the QueueLoginCallback wrappers, which are the objects actually invoked. Index i here
     * always matches index i of rawCallbackList.
     */
    private final List<ILoginCallBack> callbackList = new LinkedList<>();
    /**
     * Holds the objects callers passed in, so removeCallback can search by those objects and then
     * remove the wrapper at the same index.
     */
    private final List<ILoginCallBack> rawCallbackList = new LinkedList<>();
    private Context applicationContext;
    private Application application;
    private BroadcastReceiver localReceiver;
    private ILoginCallBack rootCallback;
    /**
     * Guards both callback lists, so they are always changed as a pair.
     */
    private final Object lock = new Object();

    private MilavanLogin() {

    }

    public static synchronized IMilavanLogin getInstance() {
        if (instance == null)
            instance = new MilavanLogin();
        return instance;
    }

    /**
     * 执行广播
     *
     * @return
     */
    private synchronized IMilavanLogin registerLocalReceiver() {
        // Dropping the previous receiver first means a repeated init leaves exactly one receiver,
        // so rootCallback is not notified twice per broadcast.
        if (localReceiver != null) {
            unregisterLocalReceiver();
        }

        localReceiver = new DefaultLoginBroadcastReceiver(new LoginCallBack() {
            @Override
            public void onSuccess() {
                //记录下用户身份
                new UserTypeBusiness(applicationContext).getStationUserType();

                // The global callback is told before the queued callbacks, and it stays registered
                // after the event.
                if (rootCallback != null) {
                    rootCallback.onSuccess();
                }
                doOnSuccess();
            }

            @Override
            public void onFailed() {
                if (rootCallback != null) {
                    rootCallback.onFailed();
                }
                doOnFailed();
            }

            @Override
            public void onCancel() {
                if (rootCallback != null) {
                    rootCallback.onCancel();
                }
                doOnCancel();
            }

            @Override
            public void onLogout() {
                if (rootCallback != null) {
                    rootCallback.onLogout();
                }
                doOnLogout();
            }
        });
        // Uses applicationContext, which both init methods set before they reach this call.
        LoginBroadcastHelper.registerLoginReceiver(applicationContext, localReceiver);
        return this;
    }

    private synchronized IMilavanLogin unregisterLocalReceiver() {
        if (localReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(applicationContext, localReceiver);
            localReceiver = null;
        }
        return this;
    }

    private void intUI(LoginEnvType envType) {
        registerLocalReceiver();
        // TTID and version come from SystemUtil rather than from the caller, unlike the SSO init
        // path.
        Login.init(applicationContext, SystemUtil.getTTID(application),
                SystemUtil.getAppVerson(applicationContext), envType);
        DataProviderFactory.getDataProvider().setNeedSsoLogin(true);
    }

    /**
     * 初始化方法
     *
     * @param context
     * @param ttid
     * @param appVersion
     * @param envType
     * @param session
     * @param defaultTaobaoAppProvider
     */
    private void intSSOLogin(Application context, String ttid, String appVersion,
                             LoginEnvType envType, ISession session, DefaultTaobaoAppProvider defaultTaobaoAppProvider) {
        registerLocalReceiver();
        Login.init(context, ttid, appVersion, envType, session,
                defaultTaobaoAppProvider);
    }

    /**
     * 初始化，使用UI登录时使用此方法
     *
     * @param application
     * @param envType
     * @return
     */
    @Override
    public IMilavanLogin init(Application application, LoginEnvType envType) {
        // Both fields must be set before intUI, which reads application and applicationContext.
        this.application = application;
        applicationContext = application.getApplicationContext();
        intUI(envType);
        return this;
    }

    /**
     * 初始化，使用SSO登录时使用此方法
     *
     * @param context
     * @param ttid
     * @param appVersion
     * @param envType
     * @param session
     * @param defaultTaobaoAppProvider
     * @return
     */
    @Override
    public IMilavanLogin init(Application context, String ttid, String appVersion,
                              LoginEnvType envType, ISession session, DefaultTaobaoAppProvider defaultTaobaoAppProvider) {
        application = context;
        applicationContext = context.getApplicationContext();
        intSSOLogin(context, ttid, appVersion, envType, session, defaultTaobaoAppProvider);
        return this;
    }

    /**
     * 注册一个广播时间，只能监听activity的登录动作
     *
     * @param activity
     * @param receiver
     * @return
     */
    @Override
    public IMilavanLogin registerLoginReceiver(
            Activity activity, BroadcastReceiver receiver) {
        // A null activity is ignored. This registration is separate from the internal receiver, so
        // it never touches the callback queue.
        if (activity != null) {
            LoginBroadcastHelper.registerLoginReceiver(activity,
                    receiver);
        }
        return this;
    }

    /**
     * 注销一个广播事件
     *
     * @param activity
     * @param receiver
     * @return
     */
    @Override
    public IMilavanLogin unregisterLoginReceiver(
            Activity activity, BroadcastReceiver receiver) {
        if (activity != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(activity,
                    receiver);
        }
        return this;
    }

    /**
     * 注册默认的登录ui回调，是登录以及失败的回调
     *
     * @param callBack
     * @return
     */
    @Override
    public IMilavanLogin registerGlobalCallback(ILoginCallBack callBack) {
        // Single slot: a new callback replaces the previous one.
        rootCallback = callBack;
        return this;
    }


    /**
     * 注销默认的登录ui回调
     *
     * @return
     */
    @Override
    public IMilavanLogin unregisterGlobalCallback() {
        rootCallback = null;
        return this;
    }

    /**
     * 尝试自动登录ui
     *
     * @param callBack
     */
    @Override
    public void autoLogin(ILoginCallBack callBack) {
        toLogin(callBack, false);
    }

    @Override
    public void isInLogin() {

    }


    /**
     * 尝试登录ui
     *
     * @param callBack
     */
    @Override
    public void login(ILoginCallBack callBack) {
        toLogin(callBack, true);
    }

    /**
     * 强制登录ui  有ui界面
     *
     * @param callBack
     */
    @Override
    public void forceLogin(ILoginCallBack callBack) {
        toForceLogin(callBack, true);
    }

    /**
     * 登陆后移除callback
     *
     * @param back
     */
    @Override
    public void removeCallback(ILoginCallBack back) {
        synchronized (lock) {
            if (back != null) {
                // indexOf uses equals and finds the first occurrence, so a callback queued twice
                // needs two removals. The same index then removes its wrapper from callbackList.
                int index = rawCallbackList.indexOf(back);
                if (index >= 0) {
                    rawCallbackList.remove(index);
                    callbackList.remove(index);
                }
            }
        }
    }

    /**
     * 强制登录ui  没有ui界面
     *
     * @param callBack
     */
    @Override
    public void forceAutoLogin(ILoginCallBack callBack) {
        toForceLogin(callBack, false);
    }

    /**
     * 登出并登录
     *
     * @param callBack
     * @param context
     */
    @Override
    public void logoutThenLogin(ILoginCallBack callBack, @NotNull final Context context) {
        // The callback is queued with no session check, so it fires on the next broadcast of any
        // kind.
        addCallback(callBack);
        // Login.logout is posted to the main dispatch queue instead of being called on the current
        // thread.
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.logout(context);
            }
        });
    }

    /**
     * 登出，并提供登出回调
     */
    @Override
    public void logout(ILoginCallBack callBack) {
        addCallback(callBack);
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.logout(null);
            }
        });
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.logout(null);
            }
        });
    }

    /**
     * 检查登录状态并强制登录
     *
     * @param showLoginUI
     * @param callBack
     */
    private void toForceLogin(ILoginCallBack callBack, boolean showLoginUI) {
        // Unlike toLogin, there is no session or in-progress check. The callback is always queued
        // and Login.login is always started, even when a session is valid.
        if (callBack != null)
            addCallback(callBack);
        new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
            @Override
            public void run() {
                Login.login(showLoginUI);
            }
        });
    }

    /**
     * 检查登录状态并登录
     *
     * @param showLoginUI
     * @param callBack
     */
    private void toLogin(ILoginCallBack callBack, boolean showLoginUI) {
        // Three outcomes. With a valid session, onSuccess is called at once on this thread and
        // nothing is queued. While a login is already running, isInLogin is called and the
        // callback is not queued. Otherwise the callback is queued and Login.login is posted.
        // Example: login(cb) with no session queues cb, and the next success broadcast calls
        // cb.onSuccess and empties the queue.
        if (MilavanLoginInfo.isLogin() == false) {
            if (!LoginStatus.isLogining()) {
                if (callBack != null)
                    addCallback(callBack);
                new RunQueueContext(DispatchUtil.getMainQueue()).run(new Runnable() {
                    @Override
                    public void run() {
                        Login.login(showLoginUI);
                    }
                });
            } else if (callBack != null)
                callBack.isInLogin();
        } else {
            if (callBack != null) {
                callBack.onSuccess();
            }
        }
    }

    private void addCallback(ILoginCallBack callBack) {
        synchronized (lock) {
            // Null is ignored so the two lists always keep the same length.
            if (callBack != null) {
                callbackList.add(new QueueLoginCallback(callBack));
                rawCallbackList.add(callBack);
            }
        }
    }

    private List<ILoginCallBack> copyCallback() {
        synchronized (lock) {
            // The snapshot is taken and the lists cleared under the lock, so callbacks run outside
            // it. A callback added while they run waits for the next event instead of being fired
            // now.
            List<ILoginCallBack> result = new ArrayList<ILoginCallBack>(
                    callbackList);
            callbackList.clear();
            rawCallbackList.clear();
            return result;
        }
    }

    private void doOnSuccess() {
        // Every queued callback is consumed by whichever event arrives. For example, a callback
        // queued by login() and followed by a logout broadcast gets onLogout and is gone before
        // any later success.
        List<ILoginCallBack> callbacks = copyCallback();
        if (callbacks.isEmpty()) {
            return;
        }
        for (ILoginCallBack callBack : callbacks) {
            callBack.onSuccess();
        }
    }

    private void doOnFailed() {
        List<ILoginCallBack> callbacks = copyCallback();
        if (callbacks.isEmpty()) {
            return;
        }
        for (ILoginCallBack callBack : callbacks) {
            callBack.onFailed();
        }
    }

    private void doOnCancel() {
        List<ILoginCallBack> callbacks = copyCallback();
        if (callbacks.isEmpty()) {
            return;
        }
        for (ILoginCallBack callBack : callbacks) {
            callBack.onCancel();
        }
    }

    private void doOnLogout() {
        List<ILoginCallBack> callbacks = copyCallback();
        if (callbacks.isEmpty()) {
            return;
        }
        for (ILoginCallBack callBack : callbacks) {
            callBack.onLogout();
        }
    }
}

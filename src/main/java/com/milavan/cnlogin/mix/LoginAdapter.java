/*
 * Routes every BaseLoginApi call to one of two injected implementations and chooses between them
 * from a remotely fetched gray config. inject fills a two-entry cache keyed by Boolean, and init
 * must come after it. init restores the last config from shared preferences, selects an
 * implementation by switchHavana, initializes both, installs a forwarding remote login for Mtop,
 * listens for RPC error broadcasts and starts a refresh. switchApi fetches the config, throttled
 * by requestIntervals, and swaps the active implementation when the flag changed. The fields api,
 * curSwitch, preRequestTime and rpcError are shared between the public calls, the RPC callbacks
 * and the broadcast receiver.
 */
package com.milavan.cnlogin.mix;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.track.TrackMap;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.init.broadcast.CnmBroadcastHelper;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;
import com.milavan.cnlogin.mix.rpc.GrayConfigCallback;
import com.milavan.cnlogin.mix.rpc.GrayConfigEntity;
import com.milavan.cnlogin.mix.rpc.GrayConfigTask;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.intf.Mtop;

/**
 * 登录SDK的新旧切换兼容层
 *
 */

public class LoginAdapter implements BaseLoginApi {

    //TAG
    private static final String TAG = LoginAdapter.class.getSimpleName();

    /**
     * Preferences file and key under which the current gray config is kept as a JSON string; init
     * reads it, and it is rewritten whenever a fetched config differs.
     */
    private final String SP_FILE_NAME = "loginAdapterSp";

    private final String KEY_CONFIG_SWITCH = "configSwitch";

    private static volatile LoginAdapter instance;

    /**
     * Active implementation that every public call delegates to; it is always taken from apiCache,
     * and checkApiEnable rejects calls while it is null.
     */
    private BaseLoginApi api;
    /**
     * Key false holds the LoginApi and key true the OldLoginApi passed to inject;
     * curSwitch.switchHavana is the lookup key, so true selects OldLoginApi.
     */
    private final Map<Boolean, BaseLoginApi> apiCache = new HashMap<>();
    private GrayConfigEntity curSwitch;
    /**
     * Set when a fetch is started, not when it answers, so calls made while a request is still in
     * flight reuse the current config if they fall within requestIntervals.
     */
    private long preRequestTime = 0;//记录上一次拉取config的时间，保证一定时间间隔内不会重复拉取，长时间不访问网络应该重新刷一次
    /**
     * Reset to 0 whenever a switchApi refresh completes, so only errors since the last refresh
     * count toward requestFailLimit.
     */
    private final AtomicInteger rpcError = new AtomicInteger(0);//rpc_error连续计数
    private WeakReference<Context> applicationContext;

    private LoginAdapter() {
    }

    /**
     * Double-checked locking on the volatile instance field creates only one adapter, even when
     * the first calls are concurrent.
     */
    public static LoginAdapter getInstance() {
        if (instance == null) {
            synchronized (LoginAdapter.class) {
                if (instance == null) {
                    instance = new LoginAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before init, because init selects its implementation from this cache and
     * checkApiEnable throws if nothing was found. A second call replaces both entries.
     */
    public void inject(LoginApi loginApi, OldLoginApi oldLoginApi) {
        apiCache.put(false, loginApi);
        apiCache.put(true, oldLoginApi);
    }

    @Override
    public void init(Application application) {
        applicationContext = new WeakReference<>(application);

        // An empty result means nothing was stored yet, since SharedPreferencesUtil.get returns an
        // empty string for a missing key.
        String historyConfig = SharedPreferencesUtil.get(applicationContext.get(), SP_FILE_NAME, KEY_CONFIG_SWITCH);
        if (TextUtils.isEmpty(historyConfig)) {
            LogAdapter.i(TAG, "init first install app");
            curSwitch = new GrayConfigEntity();

            // The default config is saved right away so that the next start takes the history
            // branch.
            SharedPreferencesUtil.save(applicationContext.get(), SP_FILE_NAME, KEY_CONFIG_SWITCH, JSON.toJSONString(curSwitch));
        } else {
            try {
                curSwitch = JSON.parseObject(historyConfig, GrayConfigEntity.class);
                LogAdapter.i(TAG, "init load history config:" + curSwitch);
            } catch (Exception e) {
                // A stored value that fails to parse falls back to the defaults, and the stored
                // value is not overwritten here.
                curSwitch = new GrayConfigEntity();
            }
        }

        // The implementation is chosen from the stored config before any network fetch, so the app
        // starts on the one chosen in the previous session.
        api = apiCache.get(curSwitch.switchHavana);
        checkApiEnable();

        // Both implementations are initialized, not just the active one, so a later switch can use
        // the other without another init.
        for (Map.Entry<Boolean, BaseLoginApi> entry : apiCache.entrySet()) {
            entry.getValue().init(application);
        }

        // Mtop is given the LoginAdapterRemoteLogin forwarder rather than one implementation's
        // remote login, so its login calls follow later switches. The Mtop instance id comes from
        // the implementation selected above.
        RemoteLogin.setLoginImpl(Mtop.instance(getMtopInstanceId(), application), new LoginAdapterRemoteLogin());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.milavan.user.sdk.rpc.error");

        // Each broadcast of the rpc error action counts one failure through rpcErrorCount. The two
        // switch statements map that action to itself and ignore every other action.
        CnmBroadcastHelper.registerLoginReceiver(application, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String actionType = "";
                switch (action) {
                    case "com.milavan.user.sdk.rpc.error":
                        actionType = "com.milavan.user.sdk.rpc.error";
                        break;
                    default:
                        break;
                }
                switch (actionType) {
                    case "com.milavan.user.sdk.rpc.error":
                        rpcErrorCount();
                        break;
                    default:
                        break;
                }
            }
        }, intentFilter);

        // Starts the first remote refresh. With preRequestTime still 0, the interval equals the
        // whole current time in milliseconds, so it fetches unless requestIntervals is larger than
        // that.
        switchApi(null);
    }

    /**
     * Refreshes the config, then reselects the implementation. The previous implementation is
     * captured first so it can be compared with the new choice. If they differ, the old one logs
     * out with tag false, the new one logs in, the change is tracked, and callback is not run.
     * Otherwise callback runs, so login and logout act on an unchanged implementation.
     */
    public void switchApi(@Nullable final GrayConfigCallback callback) {
        final BaseLoginApi api = this.api;
        updateCurSwitch(
                new GrayConfigCallback() {
                    @Override
                    public void onComplete() {
                        rpcError.set(0);
                        LoginAdapter.this.api = apiCache.get(curSwitch.switchHavana);
                        if (api != null && LoginAdapter.this.api != null && api != LoginAdapter.this.api) {
                            api.logout(false);
                            LoginAdapter.this.api.login();
                            //打点
                            TrackUtil.trackBiz("cnLoginRollBack", new TrackMap().set("preApi", api).set("curApi", LoginAdapter.this.api));
                        } else {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Calls callback once on every path: at once when throttled, or after the request on success,
     * system error or error. Example: with requestIntervals 60000 and a fetch started at 1,000,000
     * ms, a call at 1,030,000 ms sees an interval of 30000 and reuses curSwitch, while a call at
     * 1,070,000 ms fetches.
     */
    private void updateCurSwitch(@NonNull final GrayConfigCallback callback) {
        long curTime = System.currentTimeMillis();
        long interval = curTime - preRequestTime;

        LogAdapter.w(TAG, "updateCurSwitch ---，preRequestTime is " + preRequestTime + "; curTime is " + curTime + "; interval is " + interval + "; config is " + curSwitch.requestIntervals);

        // Because of Math.abs, the call is also throttled when the clock has moved back by less
        // than requestIntervals.
        if (Math.abs(interval) < curSwitch.requestIntervals) {
            LogAdapter.w(TAG, "updateCurSwitch tired");
            callback.onComplete();
        } else {
            new GrayConfigTask(new RpcCallback<GrayConfigEntity>() {
                @Override
                public void onSuccess(RpcResponse<GrayConfigEntity> response) {
                    // A response without data leaves curSwitch unchanged but still completes.
                    if (response != null && response.data != null) {
                        LogAdapter.w(TAG, "updateCurSwitch onSuccess:" + response.data);

                        // The config is replaced and saved only when it differs by equals, so an
                        // unchanged fetch does not write to preferences.
                        if (!curSwitch.equals(response.data)) {
                            LogAdapter.w(TAG, "updateCurSwitch config update:" + response.data);
                            curSwitch = response.data;

                            SharedPreferencesUtil.save(applicationContext.get(), SP_FILE_NAME, KEY_CONFIG_SWITCH, JSON.toJSONString(curSwitch));
                        } else {
                            LogAdapter.w(TAG, "updateCurSwitch config needn't update");
                        }
                    }

                    callback.onComplete();
                }

                @Override
                public void onSystemError(RpcResponse<GrayConfigEntity> response) {
                    LogAdapter.e(TAG, "updateCurSwitch onSystemError:" + response.message);

                    callback.onComplete();
                }

                @Override
                public void onError(RpcResponse<GrayConfigEntity> response) {
                    LogAdapter.e(TAG, "updateCurSwitch onError" + response.message);

                    callback.onComplete();
                }
            }).execute();

            preRequestTime = curTime;
        }
    }

    /**
     * RPC错误累计回调
     */
    private void rpcErrorCount() {
        TrackUtil.trackBiz("rpcErrorCount");

        // Errors are not counted while switchHavana is true, that is, while OldLoginApi is
        // selected.
        if (curSwitch.switchHavana) {
            return;
        }

        // The increment and the limit check run under the class lock, so two broadcasts cannot
        // both pass the limit and start two switches. Example: with requestFailLimit 3, the fourth
        // counted error resets the counter to 0 and calls switchApi.
        synchronized (LoginAdapter.class) {
            if (rpcError.addAndGet(1) > curSwitch.requestFailLimit) {
                rpcError.set(0);
                switchApi(null);
            }
        }
    }

    /**
     * Throws NullPointerException when no implementation was selected, which happens when inject
     * did not run before init.
     */
    private void checkApiEnable() {
        if (api == null) {
            throw new NullPointerException("please call method LoginAdapter.inject to enable api");
        }
    }

    @Override
    public boolean checkSessionValid() {
        checkApiEnable();
        return api.checkSessionValid();
    }

    @Override
    public Long getUserId() {
        checkApiEnable();
        return api.getUserId();
    }

    @Override
    public String getCnSid() {
        checkApiEnable();
        return api.getCnSid();
    }

    @Override
    public Long getCnEmployeeId() {
        checkApiEnable();
        return api.getCnEmployeeId();
    }

    @Override
    public Long getCnAccountId() {
        checkApiEnable();
        return api.getCnAccountId();
    }

    @Override
    public void login() {
        checkApiEnable();

        // The callback reads the api field when it runs, after the refresh, and it runs only when
        // switchApi left the selection unchanged.
        switchApi(new GrayConfigCallback() {
            @Override
            public void onComplete() {
                api.login();
            }
        });
    }

    @Override
    public void logout(boolean tag) {
        checkApiEnable();

        switchApi(new GrayConfigCallback() {
            @Override
            public void onComplete() {
                // Follows the same path as login: the logout with the caller's tag happens only
                // when the refresh kept the same implementation.
                api.logout(tag);
            }
        });
    }

    @Override
    public String getMtopInstanceId() {
        checkApiEnable();
        return api.getMtopInstanceId();
    }

    @Override
    public IRemoteLogin getRemoteLoginImpl() {
        checkApiEnable();
        return api.getRemoteLoginImpl();
    }

    @Override
    public void queryAccountInfo(RpcCallback2<CnmAccountInfo> rpcCallback2) {
        checkApiEnable();
        api.queryAccountInfo(rpcCallback2);
    }

    @Override
    public void queryUserInfo(RpcCallback2<CnUserInfo> rpcCallback2) {
        checkApiEnable();
        api.queryUserInfo(rpcCallback2);
    }

    @Override
    public void queryUserFullInfo(RpcCallback2<CnFullInfo> rpcCallback2) {
        checkApiEnable();
        api.queryUserFullInfo(rpcCallback2);
    }
}

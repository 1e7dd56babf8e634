/*
 * Wraps the phone-number gateway SDK's PhoneNumberAuthHelper to look up a masked phone number and
 * to get a login token. Every public entry point calls initCheck, which creates the helper lazily
 * and needs init to have stored a SimConfig first. Masked-number results are cached in
 * authInfoMap. getAuthInfoMap clears that cache whenever the helper says the mask must be
 * refreshed. preFetch fills the cache ahead of time, and enableSimAuth and openPage copy its
 * entries into an Intent as extras. SDK failures arrive as TokenRet JSON, which is parsed for a
 * numeric code, falling back to -104.
 */
package com.milavan.cnlogin.ext.sim;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.basic.CommonDataCallback;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.Debuggable;
import com.milavan.cnlogin.base.service.NumberAuthService;
import com.milavan.cnlogin.base.service.sim.NumAuthTokenCallback;
import com.milavan.cnlogin.base.service.sim.SimConfig;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.NetworkUtil;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackMap;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.ext.R;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NumAuthComponent implements NumberAuthService {
    private static final String TAG = "NumAuthComponent";
    /**
     * Negative local codes are kept apart from the SDK codes parsed out of TokenRet; -104 is used
     * inline when a failure message yields no integer code.
     */
    private static final int RPC_ERROR = -102;
    private static final String RPC_ERROR_MSG = "rpc fail";
    private static final int RPC_PARSE_ERROR = -101;
    private static final String RPC_PARSE_ERROR_MSG = "rpc parse data fail";
    private static final int INIT_ERROR = -103;
    private static final String INIT_ERROR_MSG = "auth sdk checkEnvAvailable is false";
    /**
     * Holds sim_phoneNumber, sim_protocolName and sim_protocolURL from the last lookup; this same
     * instance is returned by getAuthInfoMap and passed to success callbacks, so holders see later
     * clears and updates.
     */
    private final Map<String, String> authInfoMap = new HashMap<>();
    /**
     * Null until init runs; initCheck throws a NullPointerException if it creates the helper while
     * this is still null.
     */
    @Nullable
    private SimConfig config;
    private WeakReference<Context> contextWeakReference;
    @Nullable
    private PhoneNumberAuthHelper mAuthHelper;

    /**
     * Null-safe reporter so the many failure branches in getSimToken need not check the callback
     * themselves.
     */
    private void onFail(NumAuthTokenCallback mCallback, int code, String msg) {
        if (mCallback != null) {
            mCallback.onGetAuthTokenFail(code, msg);
        }
    }

    @Override
    public void getSimMaskPhone(final int timeOut, String scene, final CommonDataCallback callback) {
        // Anything thrown by initCheck or the reporter is printed and swallowed, so the call goes
        // on with whatever mAuthHelper state is left; a null helper is then reported as INIT_ERROR
        // below.
        try {
            initCheck();//首先初始化配置
            if (mAuthHelper != null && mAuthHelper.getReporter() != null) {
                // Tags the SDK's log reports with the caller's scene, such as "preFetch".
                mAuthHelper.getReporter().setLogExtension(scene);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (mAuthHelper != null) {
            //先获取脱敏手机号
            mAuthHelper.getLoginMaskPhone(timeOut, new OnLoginPhoneListener() {
                @Override
                public void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo) {
                    // The cache is filled before the callback runs, and the callback gets the
                    // shared map rather than infoMap built from loginPhoneInfo.
                    updateCache(loginPhoneInfo);
                    if (callback != null) {
                        callback.onSuccess(NumAuthComponent.this.authInfoMap);
                    }
                }

                @Override
                public void onGetFailed(String msg) {
                    LogAdapter.e("NumberAuthService", "getLoginMaskPhone fail,msg=" + msg);
                    if (callback == null) {
                        return;
                    }
                    // A JSON parse failure leaves tokenRet null and the raw msg is sent with -104;
                    // a parsed code that is not an integer, such as null, also ends at -104 but
                    // with the parsed msg.
                    TokenRet tokenRet = null;
                    try {
                        tokenRet = JSON.parseObject(msg, TokenRet.class);
                    } catch (Throwable throwable) {
                    }
                    if (tokenRet != null) {
                        try {
                            callback.onFail(Integer.parseInt(tokenRet.getCode()), tokenRet.getMsg());
                        } catch (Throwable t) {
                            callback.onFail(-104, tokenRet.getMsg());
                        }
                    } else {
                        callback.onFail(-104, msg);
                    }
                }
            });
        } else if (callback != null) {
            callback.onFail(INIT_ERROR, INIT_ERROR_MSG);
        }
    }

    @Override
    public void getSimToken(String scene, final NumAuthTokenCallback mCallback) {
        // Unlike getSimMaskPhone, this initCheck is not guarded, so a missing-config
        // NullPointerException reaches the caller.
        initCheck();
        // Config is needed as well as the helper, because the token timeout is read from it.
        if (mAuthHelper != null && config != null) {
            mAuthHelper.getLoginToken(config.getSimTokenTimeout(), new TokenResultListener() {
                @Override
                public void onTokenSuccess(String info) {//成功时返回的JSON格式
                    LogAdapter.i(TAG, "getLoginToken success");
                    // An empty info string, a null parse result or a parse exception all end as
                    // RPC_PARSE_ERROR (-101); with a null mCallback the else branch runs but
                    // onFail does nothing.
                    if (!TextUtils.isEmpty(info)) {
                        try {
                            TokenRet ret = JSON.parseObject(info, TokenRet.class);
                            if (ret != null && mCallback != null) {
                                mCallback.onGetAuthTokenSuccess(ret.getToken());
                            } else {
                                onFail(mCallback, RPC_PARSE_ERROR, RPC_PARSE_ERROR_MSG);
                            }
                        } catch (Throwable t) {
                            onFail(mCallback, RPC_PARSE_ERROR, RPC_PARSE_ERROR_MSG);
                        }
                    } else {
                        onFail(mCallback, RPC_PARSE_ERROR, RPC_PARSE_ERROR_MSG);
                    }

                }

                @Override
                public void onTokenFailed(String msg) {
                    LogAdapter.e(TAG, "getLoginToken fail,msg=" + msg);
                    try {
                        // If parsing returns null, getCode throws; that case, bad JSON and a
                        // non-numeric code all fall through to -104 with the raw msg.
                        TokenRet ret = JSON.parseObject(msg, TokenRet.class);
                        onFail(mCallback, Integer.parseInt(ret.getCode()), ret.getMsg());
                    } catch (Throwable t) {
                        onFail(mCallback, -104, msg);
                    }
                }
            });

        } else {
            onFail(mCallback, INIT_ERROR, INIT_ERROR_MSG);
        }
    }

    @Override
    public boolean checkAuth() {
        initCheck();
        // Only a live helper can report the environment as unavailable; with no helper this
        // returns true.
        if (mAuthHelper != null) {
            return mAuthHelper.checkEnvAvailable();
        }
        return true;
    }

    @Override
    public void init(@NonNull SimConfig config) {
        // Config must be set before initCheck, which reads the secret key from it.
        this.config = config;
        initCheck();
    }

    /**
     * 初始化
     */
    private void initCheck() {
        // All setup happens only on the call that first creates the helper; later calls skip it
        // even if init supplies a new config.
        if (mAuthHelper == null) {
            PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(DataProviderFactory.getDataProvider().getApplicationContext());
            if (helper != null) {
                LogAdapter.i(TAG, "initCheck success");
                if (config == null) {
                    throw new NullPointerException("sim login service need to init with SimConfig");
                }
                helper.setAuthSDKInfo(config.getSecretKey());
                mAuthHelper = helper;
                if (mAuthHelper.getReporter() != null) {
                    mAuthHelper.getReporter().setLoggerEnable(Debuggable.isDebug());
                }
            } else {
                LogAdapter.e(TAG, "initCheck failed, PhoneNumberAuthHelper.getInstance is null");
            }
        }
    }

    private void updateCache(LoginPhoneInfo info) {
        // info is dereferenced without a null check, so the SDK listener must supply a non-null
        // LoginPhoneInfo.
        LogAdapter.w(TAG, "updateCache " + info.getPhoneNumber());
        authInfoMap.put("sim_phoneNumber", info.getPhoneNumber());
        authInfoMap.put("sim_protocolName", info.getProtocolName());
        authInfoMap.put("sim_protocolURL", info.getProtocolUrl());
    }

    @NonNull
    @Override
    public Map<String, String> getAuthInfoMap() {
        //缓存需要刷新时清空缓存
        if (mAuthHelper != null && mAuthHelper.isNeedUpdateMaskPhone()) {
            LogAdapter.i(TAG, "cache need to be updated and clear the cache");
            authInfoMap.clear();
        }
        return authInfoMap;
    }

    private boolean needPrefetch() {
        //如果本身没有数据需要预取号
        if (authInfoMap.size() == 0) {
            LogAdapter.i(TAG, "need pre fetch because of empty cache");
            return true;
        }
        //如果本身有数据但是命中了更新时机需要预取号
        if (mAuthHelper != null) {
            return mAuthHelper.isNeedUpdateMaskPhone();
        }
        LogAdapter.i(TAG, "don't need pre fetch because of no authHelper");
        //其他情况不需要预取号
        return false;
    }

    @Override
    public boolean enableSimAuth(Intent intent) {
        // Going through getAuthInfoMap drops a stale cache before copying. When nothing is cached,
        // the intent is left untouched and false is returned.
        Map<String, String> authInfo = getAuthInfoMap();
        if (!authInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : authInfo.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            return true;
        }
        return false;
    }

    @Override
    public void preFetch() {
        // Runs only when init supplied a config with pre-fetch enabled and the cache is empty or
        // stale. Results land in authInfoMap through getSimMaskPhone, and this callback only
        // records tracking events.
        if (config != null && config.enablePreFetch()) {
            if (!needPrefetch()) {
                LogAdapter.i(TAG, "don't need update cache");
                return;
            }
            getSimMaskPhone(config.getPreFetchTimeout(), "preFetch", new CommonDataCallback() {
                @Override
                public void onSuccess(Map<String, String> infoMap) {
                    TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sim_preFetchSuccess));
                }

                @Override
                public void onFail(int code, String msg) {
                    // The failure event records the SDK or local code, its message and a network
                    // environment check taken at failure time.
                    TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sim_preFetchFail), new TrackMap()
                            .set("code", code)
                            .set("cause", msg)
                            .set("checkEnv", NetworkUtil.checkEnv(DataProviderFactory.getDataProvider().getApplicationContext()))
                    );
                }
            });

        } else {
            LogAdapter.i(TAG, "disable pre fetch " + config);
        }
    }

    @Override
    public void openPage(final Context context, final Intent intent, final String scene) {
        LogAdapter.i(TAG, "openPage in scene:" + scene);
        Map<String, String> authInfo = getAuthInfoMap();
        // There are three paths. Cached data is copied and the page opens at once. With no cache
        // and blocking enabled, the page waits for a fresh lookup and opens on either outcome.
        // Otherwise it opens at once with no extras.
        if (authInfo.isEmpty()) {
            if (config != null && config.enableBlockWithoutCache()) {
                //没有缓存的情况下的策略，如果失败打开页面，如果成功打开页面传数据
                LogAdapter.i(TAG, "openPage without cache and enable block");
                getSimMaskPhone(config.getPreFetchTimeout(), scene, new CommonDataCallback() {
                    @Override
                    public void onSuccess(Map<String, String> infoMap) {
                        // Reads getAuthInfoMap again instead of infoMap, so the staleness check
                        // runs once more before the extras are copied.
                        for (Map.Entry<String, String> entry : getAuthInfoMap().entrySet()) {
                            intent.putExtra(entry.getKey(), entry.getValue());
                        }
                        LogAdapter.i(TAG, "openPage and fetch success in scene:" + scene);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogAdapter.i(TAG, "openPage and fetch fail in scene:" + scene);
                        // Opens the page even on failure, just without SIM extras, so a failed
                        // lookup never stops navigation.
                        context.startActivity(intent);
                    }
                });
            } else {
                LogAdapter.i(TAG, "openPage without cache and disable block " + config);
                context.startActivity(intent);
            }
        } else {
            for (Map.Entry<String, String> entry : authInfo.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            LogAdapter.i(TAG, "openPage with cache");
            context.startActivity(intent);
        }
    }


}

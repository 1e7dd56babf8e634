/*
 * Delegates login, forced login, logout and the login check to the ILoginAdapter from
 * WeexSDKManager; the module keeps no session state of its own. Weex methods and H5 actions both
 * go through doLogin and doLogout. They differ only in the callback that turns the adapter's
 * HybridResponse into a reply: sendResultToWeex for a JSCallback, or sendResultToH5 for the bridge
 * context. With no adapter set, those helpers answer at once with a 1006 failure.
 */
package com.milavan.one.hybrid.common.module;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.android.log.CNLog;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.base.ILoginAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * CNCLogin 登录模块
 */

@CNCHybridModule
public class CNCLogin extends BaseCNCHybridModule {

    public static final String TAG = "[Weex]";

    private static final String ACTION_LOGIN = "login";

    private static final String ACTION_LOGOUT = "logout";

    private static final String ACTION_FORCELOGIN = "forceLogin";


    /**
     * The anonymous IHybridCallback captures the final callback so the adapter can answer whenever
     * it finishes. The try-catch covers only the work done before doLogin returns.
     */
    @JSMethod
    public void login(final JSCallback callback) {
        try {
            doLogin(false, new IHybridCallback() {
                @Override
                public void onResult(HybridResponse reponse) {
                    sendResultToWeex(callback, reponse);
                }

            });
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Same as login but passes true, which makes doLogin call doForceLogin on the adapter.
     */
    @JSMethod
    public void forceLogin(final JSCallback callback) {
        try {
            doLogin(true, new IHybridCallback() {
                @Override
                public void onResult(HybridResponse reponse) {
                    sendResultToWeex(callback, reponse);
                }

            });
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }


    @JSMethod
    public void logout(final JSCallback callback) {
        try {
            doLogout(new IHybridCallback() {
                @Override
                public void onResult(HybridResponse reponse) {
                    sendResultToWeex(callback, reponse);
                }

            });
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Marked uiThread = false and returns its answer directly rather than through a callback. With
     * no adapter, or on an exception, the answer is false; exceptions are logged with CNLog, not
     * reported.
     */
    @JSMethod(uiThread = false)
    public boolean isLogin() {
        boolean result = false;
        try {
            ILoginAdapter loginAdapter = WeexSDKManager.getInstance().getLoginAdapter();
            if (loginAdapter == null) {
                return false;
            }
            result = loginAdapter.isLogin();
        } catch (Exception e) {
            CNLog.e(TAG, e);
        }
        return result;
    }


    /**
     * The adapter is fetched on every call, so one set after this module was created is still
     * used. A null callback is checked only in the no-adapter case; otherwise it goes to the
     * adapter as given.
     */
    private void doLogin(boolean forceLogin, IHybridCallback callback) {
        ILoginAdapter loginAdapter = WeexSDKManager.getInstance().getLoginAdapter();
        if (loginAdapter == null) {
            if (callback != null) {
                callback.onResult(HybridResponse.newFailResponse(1006, "login failed!login adapter is not setted!"));
            }
            return;
        }
        if (forceLogin) {
            loginAdapter.doForceLogin(getActivity(), callback);
        } else {
            loginAdapter.doLogin(getActivity(), callback);
        }
    }


    /**
     * Same null-adapter handling as doLogin, with its own failure message.
     */
    private void doLogout(IHybridCallback callback) {
        ILoginAdapter loginAdapter = WeexSDKManager.getInstance().getLoginAdapter();
        if (loginAdapter == null) {
            if (callback != null) {
                callback.onResult(HybridResponse.newFailResponse(1006, "logout failed!login adapter is not setted!"));
            }
            return;
        }
        loginAdapter.doLogout(getActivity(), callback);
    }

    @Override
    public List<String> geH5PluginActions() {
        List actions = new ArrayList();
        actions.add(ACTION_LOGIN);
        actions.add(ACTION_LOGOUT);
        actions.add(ACTION_FORCELOGIN);
        return actions;
    }

    /**
     * bridgeContext is final so the anonymous callbacks can reply through it after onH5Event has
     * returned true. Unknown actions get no reply.
     */
    @Override
    protected boolean onH5Event(H5Event event, final H5BridgeContext bridgeContext) {
        String action = getH5Method(event);
        switch (action) {
            case ACTION_LOGIN:
                doLogin(false, new IHybridCallback() {
                    @Override
                    public void onResult(HybridResponse reponse) {
                        sendResultToH5(bridgeContext, reponse);
                    }
                });
                break;
            case ACTION_LOGOUT:
                doLogout(new IHybridCallback() {
                    @Override
                    public void onResult(HybridResponse reponse) {
                        sendResultToH5(bridgeContext, reponse);
                    }
                });
                break;
            case ACTION_FORCELOGIN:
                doLogin(true, new IHybridCallback() {
                    @Override
                    public void onResult(HybridResponse reponse) {
                        sendResultToH5(bridgeContext, reponse);
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }
}

// Stand-in for the MTOP remote-business SDK: an MtopBuilder whose calls report to an IRemoteListener on the main thread.
package com.taobao.tao.remotebusiness;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * startRequest sends the call on a background thread and calls the listener on the main thread:
 * onSuccess for SUCCESS (with the reply parsed into the output class, if one was given);
 * onSystemError (IRemoteBaseListener only) for network, FAIL_SYS_*, client and session errors;
 * onError otherwise. When the reply says the session is invalid and the instance has a login hook
 * (RemoteLogin.setLoginImpl), the hook is asked to log in first; after onLoginSuccess the call is
 * sent once more, after onLoginFail or onLoginCancel the error goes to the listener.
 */
public class MtopBusiness extends MtopBuilder {

    private static final String TAG = "mtopsdk.MtopBusiness";

    /** The listener of this call; null stops any further callback. */
    public IRemoteListener listener;
    private volatile boolean showLoginUI = true;
    private volatile JsonTypeEnum jsonType = JsonTypeEnum.JSON;
    private volatile boolean cancelled;
    private volatile boolean loginTried;

    protected MtopBusiness(Mtop mtopInstance, IMTOPDataObject input, String ttid) {
        super(mtopInstance, input, ttid);
    }

    protected MtopBusiness(Mtop mtopInstance, MtopRequest request, String ttid) {
        super(mtopInstance, request, ttid);
    }

    public static MtopBusiness build(Mtop mtopInstance, MtopRequest request) {
        return new MtopBusiness(mtopInstance, request, null);
    }

    public static MtopBusiness build(Mtop mtopInstance, MtopRequest request, String ttid) {
        return new MtopBusiness(mtopInstance, request, ttid);
    }

    public static MtopBusiness build(Mtop mtopInstance, IMTOPDataObject input) {
        return new MtopBusiness(mtopInstance, input, null);
    }

    public static MtopBusiness build(Mtop mtopInstance, IMTOPDataObject input, String ttid) {
        return new MtopBusiness(mtopInstance, input, ttid);
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    /** Same as registerListener. */
    public MtopBusiness addListener(IRemoteListener listener) {
        return registerListener(listener);
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    /** Stored only: the gateway's reply JSON is the same for both types. */
    public MtopBusiness setJsonType(JsonTypeEnum jsonType) {
        if (jsonType != null) {
            this.jsonType = jsonType;
        }
        return this;
    }

    /** Passed on to the login hook when a call's session is invalid. */
    public MtopBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    /** requestType is handed back to the listener; outputClass is a BaseOutDo subclass or null. */
    public void startRequest(final int requestType, final Class<?> outputClass) {
        cancelled = false;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onReply(requestType, outputClass, response);
                    }
                });
            }
        });
    }

    /** Same as startRequest(): the listener (and any finish listener) gets the reply. */
    @Override
    public void asyncRequest() {
        startRequest(0, null);
    }

    /** Stops the listener from being called for a call already sent. */
    public void cancelRequest() {
        cancelled = true;
    }

    private void onReply(final int requestType, final Class<?> outputClass, final MtopResponse response) {
        if (cancelled) {
            return;
        }
        if (response.isSessionInvalid() && !loginTried) {
            IRemoteLogin login = RemoteLogin.getLogin(mtopInstance);
            if (login != null) {
                loginTried = true;
                TBSdkLog.i(TAG, "session invalid for " + response.getApi() + ", asking the login hook");
                login.login(new onLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        if (!cancelled) {
                            startRequest(requestType, outputClass);
                        }
                    }

                    @Override
                    public void onLoginFail() {
                        deliver(requestType, outputClass, response);
                    }

                    @Override
                    public void onLoginCancel() {
                        deliver(requestType, outputClass, response);
                    }
                }, showLoginUI);
                return;
            }
        }
        deliver(requestType, outputClass, response);
    }

    private void deliver(int requestType, Class<?> outputClass, MtopResponse response) {
        if (cancelled) {
            return;
        }
        notifyFinished(response);
        IRemoteListener target = listener;
        if (target == null) {
            return;
        }
        if (response.isApiSuccess()) {
            BaseOutDo outDo = outputClass == null ? null : MtopConvert.mtopResponseToOutputDO(response, outputClass);
            target.onSuccess(requestType, response, outDo, null);
        } else if (target instanceof IRemoteBaseListener && isSystemFailure(response)) {
            ((IRemoteBaseListener) target).onSystemError(requestType, response, null);
        } else {
            target.onError(requestType, response, null);
        }
    }

    private static boolean isSystemFailure(MtopResponse response) {
        return response.isNetworkError() || response.isSystemError() || response.isMtopSdkError()
                || response.isSessionInvalid() || response.is41XResult() || response.isApiLockedResult();
    }
}

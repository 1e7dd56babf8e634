/*
 * Runs one-tap registration from a number-auth token. register asks NumberAuthService for a token
 * under the scene "simScene_register" and passes this presenter as the NumAuthTokenCallback.
 * onGetAuthTokenSuccess then starts a SimRegisterTask with that token and reports the outcome to
 * the RegisterViewer. If the service is missing or the token request fails, the viewer receives
 * onRegisterFail(null). onCleared cancels the task and drops the viewer.
 */
package com.milavan.cnlogin.biz.register.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.NumberAuthService;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;
import com.milavan.cnlogin.base.service.sim.NumAuthTokenCallback;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.register.rpc.RegisterCallback;
import com.milavan.cnlogin.biz.register.rpc.response.RegisterCommonResponse;
import com.milavan.cnlogin.biz.register.rpc.task.SimRegisterTask;
import com.milavan.cnlogin.biz.register.viewer.RegisterViewer;

/**
 * @Description: 一键注册presenter
 */


public class SimRegisterPresenter extends CommonRegisterPresenter implements NumAuthTokenCallback{

    private static final String TAG="SimRegisterPresenter";


    /**
     * Set to null in onCleared, so every use below sits behind an isActive() check.
     */
    protected RegisterViewer registerViewer;
    /**
     * Latest registration task; it stays null until a token arrives.
     */
    private @Nullable SimRegisterTask task;

    public SimRegisterPresenter(@NonNull RegisterViewer registerViewer) {
        this.registerViewer = registerViewer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancel the pending task before the viewer reference is cleared.
        if(task!=null){
           task.cancel();
        }
        registerViewer=null;
    }

    /**
     * 一键注册入口
     */
    public void register(){
        // The service lookup may return null. In that case no token is requested and the failure
        // is reported with a null message.
        NumberAuthService service= ServiceFactory.getService(NumberAuthService.class);
        if(service!=null){
            service.getSimToken("simScene_register",this);
        }else {
            LogAdapter.e(TAG,"register break because of null NumberAuthService");
            if(isActive()){
                registerViewer.onRegisterFail(null);
            }
        }
    }


    /**
     * 获取token成功后回调
     */
    @Override
    public void onGetAuthTokenSuccess(String authToken) {
        // Tracked before the isActive() check, so token successes are counted even after the
        // screen is gone.
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_getSimToken_succeed));
        if(!isActive()){
            return;
        }

        // Each token success builds a new task and replaces the field.
        task = new SimRegisterTask(new RegisterCallback(this) {
            @Override
            public void onSucceed(RpcResponse<RegisterCommonResponse> response) {
                // A reply without data is routed to onFail(null). There e is null, so the viewer
                // gets an empty message.
                if (response == null || response.data == null) {
                    onFail(null);
                    return;
                }

                if(!isActive()){
                    return;
                }
                // Broadcast the success action before passing the continue-login token to the
                // viewer.
                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_REGISTER_SUCCESS);
                registerViewer.onRegisterSuccess(response.data.continueLoginToken);
            }

            @Override
            public void onFail(RpcTaskException<RegisterCommonResponse> e) {
                if(isActive()){
                    // Uses the server message from the exception's original response, or an empty
                    // string when either is null.
                    registerViewer.onRegisterFail(e==null||e.getOrinResponse()==null? "": e.getOrinResponse().message);
                }
            }

            @Override
            public void onCancel() {
                // The cancel is tracked even when inactive; only endLoading depends on isActive().
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_RegisterCancel));
                if(isActive()){
                    registerViewer.endLoading();
                }
            }
        }, authToken);
        task.execute();
    }

    @Override
    public void onGetAuthTokenFail(int code, String message) {
        // The failure code and message are dropped; the viewer always receives null here.
        if (isActive()) {
            registerViewer.onRegisterFail(null);
        }
    }
}

/*
 * Drives code-based registration. sendSms asks the server to send a verification code, by SMS or
 * by email depending on whether the param carries an email. It stores the session id and code
 * length from the reply. register then submits the param with that stored session id and reports
 * success or failure to the viewer. Both calls copy codeSid into param.sessionId, so register
 * depends on an earlier sendSms reply to carry the session. onCleared cancels the pending
 * registration task and drops the viewer.
 */
package com.milavan.cnlogin.biz.register.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.service.session.login4android.broadcast.LoginAction;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.util.IntentUtil;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.register.rpc.RegisterCallback;
import com.milavan.cnlogin.biz.register.rpc.request.RegisterParam;
import com.milavan.cnlogin.biz.register.rpc.response.RegisterCommonResponse;
import com.milavan.cnlogin.biz.register.rpc.response.SmsApplyResponse;
import com.milavan.cnlogin.biz.register.rpc.task.CodeRegisterTask;
import com.milavan.cnlogin.biz.register.rpc.task.EmailSendTask;
import com.milavan.cnlogin.biz.register.rpc.task.SmsSendTask;
import com.milavan.cnlogin.biz.register.viewer.CodeRegisterViewer;

import java.util.HashMap;

/**
 * @Description: 短信注册presenter
 */


public class CodeRegisterPresenter extends CommonRegisterPresenter{

    private static final String TAG="CodeRegisterPresenter";

    private CodeRegisterViewer viewer;
    /**
     * Session id from the most recent send-code reply. It is null until a reply with data arrives
     * and is copied into every later request.
     */
    private String codeSid;
    /**
     * Code length from the most recent send-code reply. It is read only by onError, to decide
     * whether a code was already issued.
     */
    private String codeLength;
    /**
     * Latest registration task, kept so onCleared can cancel it. Each register call replaces it.
     */
    private @Nullable CodeRegisterTask codeRegisterTask;
    /**
     * Latest send task, which is either an SmsSendTask or an EmailSendTask, chosen in sendSms.
     */
    private @Nullable BaseRpcTask<SmsApplyResponse> codeSendTask;


    public CodeRegisterPresenter(CodeRegisterViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancel any in-flight registration before the viewer reference is cleared.
        if (codeRegisterTask != null) {
            codeRegisterTask.cancel();
        }
        viewer=null;
    }


    /**
     * Submits registration under the session id stored by the last send reply. If no reply has
     * arrived yet, sessionId becomes null.
     */
    public void register(@NonNull RegisterParam param){
        param.sessionId=codeSid;
        viewer.showLoading();
        codeRegisterTask=new CodeRegisterTask(new RegisterCallback(this) {
            @Override
            public void onSucceed(RpcResponse<RegisterCommonResponse> response) {
                if(!isActive()){
                    return;
                }
                viewer.endLoading();
                if (viewer != null) {
                    // A reply without data counts as failure. The message falls back to an empty
                    // string when the response itself is null.
                    if (response!=null&&response.data != null) {
                        HashMap<String,String> args=new HashMap<>();
                        // Announces the register-success action with an empty argument map before
                        // handing the continue-login token to the viewer.
                        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_REGISTER_SUCCESS,args);
                        viewer.onRegisterSuccess(response.data.continueLoginToken);
                    } else {
                        viewer.onRegisterFail((response==null?"":response.message));
                    }
                }
            }

            @Override
            public void onFail(RpcTaskException<RegisterCommonResponse> e) {
                if(!isActive()){
                    return;
                }
                // Shows the original server message carried by the exception, or an empty string
                // when the exception or its response is missing.
                viewer.onRegisterFail(e==null||e.getOrinResponse()==null? "": e.getOrinResponse().message);
            }

            @Override
            public void onCancel() {
                // Cancel is tracked even when the presenter is inactive; only hiding the loading
                // state depends on isActive().
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_RegisterCancel));
                if(isActive()){
                    viewer.endLoading();
                }
            }
        },param);
        codeRegisterTask.execute();
    }

    /**
     * 发送注册验证码
     */
    public void sendSms(@NonNull RegisterParam param){
        // Loading is shown only while active, but the request is still sent otherwise.
        if(isActive()){
            viewer.showLoading();
        }
        // On a first send this passes whatever codeSid holds, usually null. A resend passes the
        // session id from the previous reply.
        param.sessionId=codeSid;

        RpcCallback<SmsApplyResponse> callback=new RpcCallback<SmsApplyResponse>() {
            @Override
            public void onSuccess(RpcResponse<SmsApplyResponse> response) {
                if (response != null && response.data != null) {
                    SmsApplyResponse data = response.data;
                    // Session id and code length are stored before sendSmsResult is checked, so
                    // onError can still see them when the result is not "true".
                    codeSid = data.sdkSessionId;
                    codeLength = data.codeLength;
                    // Only the exact string "true" counts as sent; anything else, including null,
                    // goes to onError.
                    if (TextUtils.equals("true", data.sendSmsResult)) {
                        if (isActive()) {
                            // Voice and SMS-link replies with a non-empty successMessage show it;
                            // other cases only log. In every case the viewer is then told the code
                            // was sent.
                            if ("voice".equals(data.sendType) && !TextUtils.isEmpty(response.successMessage)) {
                                //提示语音电话
                                ToastUtil.toast(response.successMessage);
                            } else if ("smsLink".equals(data.sendType) && !TextUtils.isEmpty(response.successMessage)) {
                                //提示短信超链接
                                viewer.alert(ResourceUtil.getString(R.string.utElement_gotoSmsDialog), "", response.successMessage,
                                        DataProviderFactory.getDataProvider().getApplicationContext().
                                                getString(R.string.cnUserBase_confirm), (dialog, which) -> {
                                    // The switch defaults to on, so without configuration the
                                    // confirm button opens the SMS list.
                                    if (ConfigAdapter.getSwitch("goSmsList", true))
                                        IntentUtil.goSmsList(viewer.getContext());
                                }, "", null);
                            }else {
                                LogAdapter.w(TAG, "send code no case---sendType:" + data.sendType + "; message:" + response.successMessage);
                            }

                            viewer.onSendCodeSuccess();
                        }
                    } else {
                        LogAdapter.w(TAG, "send code error because of sendSmsResult isn't true");
                        onError(response);
                    }
                } else {
                    LogAdapter.w(TAG, "send code error because of null data");
                    onError(response);
                }
            }

            @Override
            public void onError(RpcResponse<SmsApplyResponse> response) {
                if(isActive()){

                    // These two codes count as success only if both session id and code length are
                    // already stored. For example, a resend rejected with 458818 after an earlier
                    // successful send keeps the code-entry step. The same code with no stored
                    // session id falls through to the server message or the generic retry text.
                    if (response != null && (response.code == 458818 || response.code == 458751) && !TextUtils.isEmpty(codeSid) && !TextUtils.isEmpty(codeLength)) {
                        viewer.onSendCodeSuccess();
                    }else if(response!=null&&response.code==458825){
                        // Code 458825 hands the server message to the viewer's similarity check
                        // instead of reporting a plain failure.
                        viewer.onSimilarityCheck(response.message);
                    } else if (response != null && !TextUtils.isEmpty(response.message)) {
                        viewer.onSendCodeFail(response.message);
                    } else {
                        // Fallback when there is no response or its message is empty.
                        viewer.onSendCodeFail(ResourceUtil.getString(R.string.cnUserBiz_error_retry));
                    }
                }

            }

            @Override
            public void onSystemError(RpcResponse<SmsApplyResponse> response) {
                // System errors are logged and then handled exactly like ordinary errors.
                LogAdapter.w(TAG, "send code onSystemError");
                onError(response);
            }
        };

        // An empty or null email selects the SMS task; any email selects the email task. Both
        // share the same callback.
        if(TextUtils.isEmpty(param.email)){
            codeSendTask=new SmsSendTask(callback,param);
        }else {
            codeSendTask=new EmailSendTask(callback,param);
        }

        codeSendTask.execute();
    }
    
}

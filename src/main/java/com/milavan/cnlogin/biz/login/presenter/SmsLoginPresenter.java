/*
 * Runs SMS code login for an SmsLoginViewer. buildSMSLoginParam fills the shared mLoginParam.
 * sendSms then requests a code and login submits it, each through an RPC task that gets a clone()
 * of that param and a CommonLoginRpcCallback subclass. That subclass tracks the result, hides
 * loading, and chooses a toast, a dialog or a viewer callback by error code. A successful send
 * stores smsSid and codeLength back in mLoginParam for later requests. onCleared cancels any task
 * still referenced.
 */
package com.milavan.cnlogin.biz.login.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.rpc.task.SmsLoginTask;
import com.milavan.cnlogin.biz.login.rpc.task.SmsSendTask;
import com.milavan.cnlogin.biz.login.viewer.SmsLoginViewer;

public class SmsLoginPresenter extends BaseLoginPresenter {

    private static final String TAG = "login." + SmsLoginPresenter.class.getSimpleName();

    /**
     * The viewer given to the constructor, kept with its SMS type so that onSendSmsSuccess can be
     * called without a cast.
     */
    private SmsLoginViewer viewer;

    /**
     * The latest tasks started by login and sendSms, null until first started; they are held so
     * onCleared can cancel them.
     */
    @Nullable
    private SmsLoginTask loginTask;
    @Nullable
    private SmsSendTask sendTask;

    public SmsLoginPresenter(@NonNull SmsLoginViewer viewer, @NonNull LoginParam param) {
        super(viewer, param);
        this.viewer = viewer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (loginTask != null) {
            loginTask.cancel();
        }
        if (sendTask != null) {
            sendTask.cancel();
        }
    }

    @Override
    public void login() {
        // The callback and the task share this clone() result, so buildSMSLoginParam must have run
        // before this call.
        final LoginParam param = mLoginParam.clone();
        showLoading();

        loginTask = new SmsLoginTask(new CommonLoginRpcCallback(param, this) {
            @Override
            public void onSucceed(RpcResponse<LoginReturnData> response) {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginSucceed));

                SmsLoginPresenter.this.dismissLoading();
            }

            @Override
            public void onFail(RpcTaskException<LoginReturnData> e) {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginFailed));

                SmsLoginPresenter.this.dismissLoading();

                // Error code 700 hands the original response to onReceiveAlert, which shows a
                // dialog; any other failure shows e.getMsg() as a toast.
                if (e.getCode() == 700) {
                    SmsLoginPresenter.this.onReceiveAlert(e.getOrinResponse());
                } else {
                    ToastUtil.toast(e.getMsg());
                }
            }

            @Override
            public void onCancel() {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginCancel));

                SmsLoginPresenter.this.dismissLoading();
            }
        }, loginViewer, param, loginViewer.isHistoryMode());
        loginTask.execute();
    }

    @Override
    protected void onReceiveAlert(RpcResponse<LoginReturnData> orinResponse) {
        if (loginViewer != null) {

            // msg starts as the response message. Whenever data.extMap exists, both title and msg
            // are replaced by its dialogTitle and dialogContent lookups. title stays empty only
            // when there is no extMap.
            String msg = orinResponse != null ? orinResponse.message : null;
            String title = "";

            if (orinResponse != null && orinResponse.data != null && orinResponse.data.extMap != null) {
                title = orinResponse.data.extMap.get("dialogTitle");
                msg = orinResponse.data.extMap.get("dialogContent");
            }

            // Empty text from either source falls back to the network error string.
            if (TextUtils.isEmpty(msg)) {
                msg = ResourceUtil.getString(R.string.cnUserBase_network_error);
            }

            loginViewer.alert(title, msg, ResourceUtil.getString(R.string.cnUserBase_confirm), (dialog, which) -> {
                // A click after the presenter is no longer active returns early and leaves the
                // dialog open.
                if (!isActive()) {
                    return;
                }
                // After closing the dialog it calls onCheckCodeError, and that cast needs
                // loginViewer to be an SmsLoginViewer.
                dialog.dismiss();
                ((SmsLoginViewer) loginViewer).onCheckCodeError();
            }, null, null);
        }
    }

    /**
     * Fills the login param for SMS login.
     */
    public void buildSMSLoginParam(String loginAccount, String smsCode,
                                   String countryCode, String phoneCode) {
        // Writes the shared mLoginParam, which login and sendSms clone at call time. Voice SMS is
        // switched off on every call.
        mLoginParam.loginAccount = loginAccount;
        mLoginParam.smsCode = smsCode;
        mLoginParam.countryCode = countryCode;
        mLoginParam.phoneCode = phoneCode;
        mLoginParam.enableVoiceSMS = false;
    }

    public void sendSms() {
        loginViewer.showLoading();
        final LoginParam param = mLoginParam.clone();
        sendTask = new SmsSendTask(new CommonLoginRpcCallback(param, this) {
            @Override
            public void onSucceed(RpcResponse<LoginReturnData> response) {
                SmsLoginPresenter.this.dismissLoading();
                // With null data nothing more happens: no countdown starts and no success is
                // tracked.
                LoginReturnData data = response.data;
                if (data != null) {
                    // These go into mLoginParam rather than the clone, so the next login and the
                    // code 14100 check in onFail can see them.
                    if (data.extMap != null) {
                        SmsLoginPresenter.this.mLoginParam.smsSid = data.extMap.get("smsSid");
                        SmsLoginPresenter.this.mLoginParam.codeLength = data.extMap.get("codeLength");
                        // helpUrl changes only when the new value is non-empty, so an earlier value
                        // survives a response that lacks it.
                        if (!TextUtils.isEmpty(data.extMap.get("helpVideoUrl"))) {
                            SmsLoginPresenter.this.mLoginParam.helpUrl = data.extMap.get("helpVideoUrl");
                        }
                    }

                    //SUCCESS
                    if (TextUtils.equals(response.action, "SUCCESS")) {
                        //iv 的场景使用这个逻辑
                        if (response.code == 14050 || response.code == 14155) {
                            // Codes 14050 and 14155 show the server message in a dialog with no
                            // click handler, then start the countdown with false. Other codes
                            // start it with true. Both countdowns last 60 * 1000 = 60000 ms.
                            SmsLoginPresenter.this.loginViewer.alert("", response.message, ResourceUtil.getString(R.string.cnUserBase_confirm), null, null, null);
                            //回拨方式
                            ((SmsLoginViewer) SmsLoginPresenter.this.loginViewer).onSendSmsSuccess(60 * 1000, false);
                        } else {
                            //短信方式
                            ((SmsLoginViewer) SmsLoginPresenter.this.loginViewer).onSendSmsSuccess(60 * 1000, true);
                        }
                        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sendSmsSucceed));
                    }
                }
            }

            @Override
            public void onFail(RpcTaskException<LoginReturnData> e) {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_sendSmsFailed));

                SmsLoginPresenter.this.dismissLoading();

                // Code 800 leads to a viewer callback or a dialog, and nothing is shown when
                // loginViewer is null. All other codes lead to a toast.
                if (e.getCode() == 800) {

                    if (SmsLoginPresenter.this.loginViewer != null) {

                        // Code 14100 counts as sent when an earlier successful send left both
                        // smsSid and codeLength. The countdown restarts with false and no dialog
                        // is shown.
                        if (e.getOrinResponse().code == 14100 && SmsLoginPresenter.this.mLoginParam != null
                                && !TextUtils.isEmpty(SmsLoginPresenter.this.mLoginParam.smsSid)
                                && !TextUtils.isEmpty(SmsLoginPresenter.this.mLoginParam.codeLength)) {
                            //回拨方式
                            SmsLoginPresenter.this.viewer.onSendSmsSuccess(60 * 1000, false);
                        } else {

                            String msg = e.getOrinResponse().message;

                            if (TextUtils.isEmpty(msg)) {
                                msg = ResourceUtil.getString(R.string.cnUserBase_network_error);
                            }

                            SmsLoginPresenter.this.loginViewer.alert(msg, "", ResourceUtil.getString(R.string.cnUserBase_confirm),
                                (dialog, which) -> {
                                    if (!isActive()) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }, null, null);
                        }

                    }
                } else {
                    // Other failures show e.getMsg() as a toast, or the network error string when
                    // that is empty.
                    String msg = e.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        msg = ResourceUtil.getString(R.string.cnUserBase_network_error);
                    }
                    ToastUtil.toast(msg);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled send only hides loading; unlike login, nothing is tracked.
                SmsLoginPresenter.this.dismissLoading();
            }
        }, loginViewer, param, loginViewer.isHistoryMode());
        sendTask.execute();
    }

    @Override
    protected String getLoginType() {
        // A fixed type string returned to the base class.
        return "smsLogin";
    }
}

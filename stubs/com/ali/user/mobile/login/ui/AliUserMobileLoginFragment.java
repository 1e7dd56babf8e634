// Stand-in for the AliUser login SDK's mobile-number and SMS-code login fragment.
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.login.presenter.MobileLoginPresenter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.ui.R;

public class AliUserMobileLoginFragment extends BaseLoginFragment {
    protected EditText mMobileET;
    protected EditText mSMSCodeET;
    protected TextView mSendSMSCodeBtn;
    protected Button mLoginBtn;
    protected TextView mRegTV;
    protected TextView mSwitchPwdLoginBtn;
    protected TextView mSmsSuccessTipTV;
    protected View mHistoryLoginLL;
    protected ImageView mAvatarIV;
    protected MobileLoginPresenter mMobileLoginPresenter = new MobileLoginPresenter(this);
    protected String mSmsSid;
    protected View mRootView;
    protected boolean isVoice;
    protected boolean snsSupportOverSeaMobile;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_aliuser_fragment_mobile_login;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mRootView = view;
        mMobileET = (EditText) view.findViewById(R.id.aliuser_login_mobile_et);
        mSMSCodeET = (EditText) view.findViewById(R.id.aliuser_login_sms_code_et);
        mSendSMSCodeBtn = (TextView) view.findViewById(R.id.aliuser_login_send_smscode_btn);
        mLoginBtn = (Button) view.findViewById(R.id.aliuser_login_login_btn);
        mRegTV = (TextView) view.findViewById(R.id.aliuser_login_reg_tv);
        mSwitchPwdLoginBtn = (TextView) view.findViewById(R.id.aliuser_login_switch_pwdlogin_btn);
        mSmsSuccessTipTV = (TextView) view.findViewById(R.id.aliuser_login_sms_success_tip_tv);
        mHistoryLoginLL = view.findViewById(R.id.aliuser_login_history_ll);
        mAvatarIV = (ImageView) view.findViewById(R.id.aliuser_login_avatar_iv);
        if (mSendSMSCodeBtn != null) {
            mSendSMSCodeBtn.setOnClickListener(v -> addCheckAction(LoginClickAction.ACTION_SEND_SMS));
        }
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(v -> onLoginAction());
        }
        if (mSwitchPwdLoginBtn != null) {
            mSwitchPwdLoginBtn.setOnClickListener(v -> mUserLoginActivity.gotoPwdLoginFragment(new Intent()));
        }
        if (mRegTV != null) {
            mRegTV.setOnClickListener(v -> mUserLoginActivity.gotoRegisterFragment(new Intent()));
        }
    }

    protected String getSmsCodeSpm() {
        return null;
    }

    protected String getLoginSpm() {
        return null;
    }

    protected String getSpm() {
        return null;
    }

    public void showFingerprintLogin() {
    }

    protected void setTipGone() {
        if (mSmsSuccessTipTV != null) {
            mSmsSuccessTipTV.setVisibility(View.GONE);
        }
    }

    protected void updateAvatar(String url) {
    }

    protected RegProtocolDialog getRegProtocolDialog() {
        return new RegProtocolDialog();
    }

    protected void onLoginAction() {
        onCheckLogin(LoginClickAction.ACTION_LOGIN);
    }

    @Override
    protected void doRealAction(int action) {
        LoginParam param = new LoginParam();
        param.loginAccount = text(mMobileET);
        if (!isMobileValid(param.loginAccount)) {
            toast(getString(R.string.aliuser_mobile_invalid), Toast.LENGTH_SHORT);
            return;
        }
        if (action == LoginClickAction.ACTION_SEND_SMS) {
            showLoading();
            mMobileLoginPresenter.sendSms(param);
        } else if (action == LoginClickAction.ACTION_LOGIN) {
            param.smsCode = text(mSMSCodeET);
            param.smsSid = mSmsSid;
            if (param.smsCode.length() == 0) {
                toast(getString(R.string.aliuser_sms_code_empty), Toast.LENGTH_SHORT);
                return;
            }
            showLoading();
            mMobileLoginPresenter.login(param);
        }
    }

    /** The SMS code went out: its session id is kept for the login. */
    public void onSmsSent(String smsSid) {
        mSmsSid = smsSid;
        if (mSmsSuccessTipTV != null) {
            mSmsSuccessTipTV.setVisibility(View.VISIBLE);
        }
    }

    public void onNotify(RpcResponse message) {
        if (message != null) {
            toast(message.message, Toast.LENGTH_LONG);
        }
    }
}

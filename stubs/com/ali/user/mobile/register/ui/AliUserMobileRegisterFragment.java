// Stand-in for the AliUser login SDK's mobile register fragment: SMS code, then the account is created and the password login page opens with its number, where the user logs in.
package com.ali.user.mobile.register.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.login.presenter.MobileLoginPresenter;
import com.ali.user.mobile.login.ui.BaseLoginFragment;
import com.ali.user.mobile.login.ui.LoginClickAction;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.ui.R;
import com.ali.user.mobile.utils.ProtocolHelper;

public class AliUserMobileRegisterFragment extends BaseLoginFragment {
    protected EditText mMobileET;
    protected EditText mSMSCodeET;
    protected EditText mPasswordET;
    protected TextView mSendSMSCodeBtn;
    protected Button mRegBtn;
    protected MobileLoginPresenter mPresenter = new MobileLoginPresenter(this);

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_aliuser_fragment_mobile_register;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mMobileET = (EditText) view.findViewById(R.id.aliuser_register_mobile_et);
        mSMSCodeET = (EditText) view.findViewById(R.id.aliuser_register_sms_code_et);
        mPasswordET = (EditText) view.findViewById(R.id.aliuser_register_password_et);
        mSendSMSCodeBtn = (TextView) view.findViewById(R.id.aliuser_register_send_smscode_btn);
        mRegBtn = (Button) view.findViewById(R.id.aliuser_register_reg_btn);
        if (mSendSMSCodeBtn != null) {
            mSendSMSCodeBtn.setOnClickListener(v -> addCheckAction(LoginClickAction.ACTION_REG_SEND_SMS));
        }
        if (mRegBtn != null) {
            mRegBtn.setOnClickListener(v -> registerAction());
        }
        ProtocolHelper.generateProtocol(getProtocolModel(), getActivity(), mProtocolTV, getPageName(), true);
    }

    protected ProtocolModel getProtocolModel() {
        return null;
    }

    protected void registerAction() {
        doRealAction(LoginClickAction.ACTION_REGISTER);
    }

    @Override
    protected void doRealAction(int action) {
        LoginParam param = new LoginParam();
        param.loginAccount = text(mMobileET);
        if (!isMobileValid(param.loginAccount)) {
            toast(getString(R.string.aliuser_mobile_invalid), Toast.LENGTH_SHORT);
            return;
        }
        showLoading();
        if (action == LoginClickAction.ACTION_REG_SEND_SMS) {
            mPresenter.sendRegisterSms(param);
        } else if (action == LoginClickAction.ACTION_REGISTER) {
            param.smsCode = text(mSMSCodeET);
            param.loginPassword = mPasswordET == null ? null : mPasswordET.getText().toString();
            mPresenter.register(param);
        }
    }
}

// Stand-in for the AliUser login SDK's account-and-password login fragment.
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.login.presenter.UserLoginPresenter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.ui.R;
import com.taobao.login4android.login.LoginController;

public class AliUserLoginFragment extends BaseLoginFragment {
    protected EditText mAccountET;
    protected EditText mPasswordET;
    protected Button mLoginBtn;
    protected TextView mRegTV;
    protected TextView mSwitchSmsLoginBtn;
    protected View mHistoryLoginLL;
    protected View mLoginLL;
    protected ImageView mAvatarIV;
    protected UserLoginPresenter mUserLoginPresenter = new UserLoginPresenter(this);

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_aliuser_fragment_user_login;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mAccountET = (EditText) view.findViewById(R.id.aliuser_login_account_et);
        mPasswordET = (EditText) view.findViewById(R.id.aliuser_login_password_et);
        mLoginBtn = (Button) view.findViewById(R.id.aliuser_login_login_btn);
        mRegTV = (TextView) view.findViewById(R.id.aliuser_login_reg_tv);
        mSwitchSmsLoginBtn = (TextView) view.findViewById(R.id.aliuser_login_switch_smslogin_btn);
        mHistoryLoginLL = view.findViewById(R.id.aliuser_login_history_ll);
        mLoginLL = view.findViewById(R.id.aliuser_login_ll);
        mAvatarIV = (ImageView) view.findViewById(R.id.aliuser_login_avatar_iv);
        if (mAccountET != null) {
            String history = LoginController.getInstance().get("historyLoginId");
            isHistoryMode = history != null;
            if (history != null) {
                mAccountET.setText(history);
            }
        }
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(v -> onLoginAction());
        }
        if (mSwitchSmsLoginBtn != null) {
            mSwitchSmsLoginBtn.setOnClickListener(v -> mUserLoginActivity.gotoMobileLoginFragment(new Intent()));
        }
        if (mRegTV != null) {
            mRegTV.setOnClickListener(v -> mUserLoginActivity.gotoRegisterFragment(new Intent()));
        }
    }

    protected void updateAvatar(String url) {
    }

    protected void onLoginAction() {
        onCheckLogin(LoginClickAction.ACTION_LOGIN);
    }

    @Override
    protected void doRealAction(int action) {
        if (action != LoginClickAction.ACTION_LOGIN) {
            return;
        }
        LoginParam param = new LoginParam();
        param.loginAccount = text(mAccountET);
        param.loginPassword = mPasswordET == null ? "" : mPasswordET.getText().toString();
        if (param.loginAccount.length() == 0 || param.loginPassword.length() == 0) {
            toast(getString(R.string.aliuser_account_password_empty), Toast.LENGTH_SHORT);
            return;
        }
        showLoading();
        mUserLoginPresenter.login(param);
    }

    /** An answer that did not log in. */
    public void onNotify(RpcResponse message) {
        if (message != null) {
            toast(message.message, Toast.LENGTH_LONG);
        }
    }
}

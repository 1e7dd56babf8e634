// Stand-in for the AliUser login SDK's one-key (carrier number) login fragment; the carrier service is not rebuilt, so it falls back to SMS login.
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.ui.R;

import java.util.HashMap;

public class OneKeyLoginFragment extends BaseLoginFragment {

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_aliuser_fragment_onekey_login;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        View button = view.findViewById(R.id.aliuser_onekey_login_btn);
        if (button != null) {
            button.setOnClickListener(v -> onOneKeyLogin());
        }
    }

    protected RegProtocolDialog getRegProtocolDialog() {
        return new RegProtocolDialog();
    }

    protected ProtocolModel getProtocolModel() {
        ProtocolModel model = new ProtocolModel();
        model.protocolTitle = getString(R.string.aliuser_protocol_title);
        model.protocolItems = new HashMap<String, String>();
        return model;
    }

    protected void onOneKeyLogin() {
        doRealAction(LoginClickAction.ACTION_ONEKEY_LOGIN);
    }

    @Override
    protected void doRealAction(int action) {
        toast(getString(R.string.aliuser_onekey_unavailable), Toast.LENGTH_SHORT);
        if (mUserLoginActivity != null) {
            mUserLoginActivity.gotoMobileLoginFragment(new Intent());
        }
    }
}

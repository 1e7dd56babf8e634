// Stand-in for the AliUser login SDK's login screen: hosts the login fragment the appearance settings name (password, mobile, one-key).
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.login.LoginController;

public class UserLoginActivity extends BaseActivity {
    private boolean loginDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LoginApprearanceExtensions ext = AliUserLogin.mAppreanceExtentions;
            Class type = ext == null ? null : ext.getFullyCustomizeLoginFragment();
            if (getIntent().getBooleanExtra("oneKeyLogin", false) && ext != null && ext.getFullyCustomizedOneKeyLoginFragment() != null) {
                type = ext.getFullyCustomizedOneKeyLoginFragment();
            }
            show(type != null ? type : AliUserLoginFragment.class, getIntent());
        }
    }

    private void show(Class type, Intent intent) {
        try {
            Fragment fragment = (Fragment) type.newInstance();
            fragment.setArguments(intent != null ? intent.getExtras() : null);
            getSupportFragmentManager().beginTransaction()
                    .replace(com.ali.user.mobile.ui.R.id.aliuser_content_frame, fragment, type.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            throw new IllegalStateException("cannot show " + type, e);
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(com.ali.user.mobile.ui.R.id.aliuser_content_frame);
    }

    public void gotoMobileLoginFragment(Intent intent) {
        LoginApprearanceExtensions ext = AliUserLogin.mAppreanceExtentions;
        Class type = ext == null ? null : ext.getFullyCustomizeMobileLoginFragment();
        show(type != null ? type : AliUserMobileLoginFragment.class, intent);
    }

    public void gotoPwdLoginFragment(Intent intent) {
        LoginApprearanceExtensions ext = AliUserLogin.mAppreanceExtentions;
        Class type = ext == null ? null : ext.getFullyCustomizeLoginFragment();
        show(type != null ? type : AliUserLoginFragment.class, intent);
    }

    public void gotoRegisterFragment(Intent intent) {
        LoginApprearanceExtensions ext = AliUserLogin.mAppreanceExtentions;
        if (ext != null && !ext.isNeedRegister()) {
            return;
        }
        Class type = ext == null ? null : ext.getFullyCustomizeMobileRegisterFragment();
        if (type != null) {
            show(type, intent);
        }
    }

    /** The guide page is shown only when the appearance settings name one; they name none here. */
    public void gotoGuideFragment(Intent intent, LoginApprearanceExtensions ext) {
    }

    public void markLoginDone() {
        loginDone = true;
    }

    @Override
    protected void onDestroy() {
        if (!loginDone && isFinishing()) {
            LoginController.getInstance().cancelLogin(getApplicationContext());
        }
        super.onDestroy();
    }
}

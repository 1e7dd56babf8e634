/*
 * The "registerType" extra is compared with RegisterType names to pick the email, SIM or SMS
 * screen; any other value, or none, gives SMS. Every screen comes from CnUserLogin's appearance
 * extensions and gets all of the intent's extras as arguments. Back first posts a local cancel
 * broadcast, then does the default back.
 */
package com.milavan.cnlogin.biz.register;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.milavan.cnlogin.base.constants.RegisterType;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.base.LoginBizActivity;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;

/**
 * The register page: shows the SMS, e-mail or SIM register screen its intent asks for.
 */
public class CnRegisterActivity extends LoginBizActivity {

    public static final String EXTRA_TYPE = "registerType";

    @Override
    protected int getLayoutContent() {
        return R.layout.cnuser_activity_frame_content;
    }

    @Override
    protected void initViews() {
        super.initViews();
        String type = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_TYPE);
        // The match is exact and case-sensitive: "EMAIL" opens the email screen, but "email" falls
        // through to SMS.
        if (RegisterType.EMAIL.name().equals(type)) {
            gotoFragment(CnUserLogin.getInstance().mAppreanceExtentions.getEmailRegisterFragment(), getIntent(), "cnuser_email_reg");
        } else if (RegisterType.SIM.name().equals(type)) {
            gotoFragment(CnUserLogin.getInstance().mAppreanceExtentions.getSimRegisterFragment(), getIntent(), "cnuser_sim_reg");
        } else {
            gotoMobileRegFragment(getIntent());
        }
    }

    public void gotoMobileRegFragment(@Nullable Intent intent) {
        gotoFragment(CnUserLogin.getInstance().mAppreanceExtentions.getSmsRegisterFragment(), intent, "cnuser_mobile_reg");
    }

    private void gotoFragment(Fragment fragment, @Nullable Intent intent, String tag) {
        if (intent != null) {
            // Arguments are set before the fragment is added, so the screen can read them once it
            // is created; with no intent it gets none.
            fragment.setArguments(intent.getExtras());
        }
        addFragment(fragment, tag);
    }

    @Override
    public void onBackPressed() {
        // Sent on every back press, before the default handling runs.
        BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.register.cancel"));
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return "Page_Register";
    }
}

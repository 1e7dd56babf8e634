/*
 * Reuses the parent mobile login fragment with its own layout, disables region selection unless
 * snsSupportOverSeaMobile is set, suppresses fingerprint login, and supplies its own spm strings.
 */
package com.ali.user.mobile.login.ui;

import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.ui.R;

public class AliUserSNSToSMSLoginFragment extends AliUserMobileLoginFragment {

    protected TextView mProtocolTV;

    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_fragment_sns_sms_login;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        if (mRegionTV != null && !snsSupportOverSeaMobile) {
            //disable
            mRegionTV.setClickable(false);
        }
    }

    @Override
    public void showFingerprintLogin() {
        //do nothing
    }

    @Override
    protected String getLoginSpm() {
        // The login and SMS-code spm strings both extend the page spm returned by getSpm.
        return "a2h21.12490934.comfirm.1";
    }

    @Override
    protected String getSmsCodeSpm() {
        return "a2h21.12490934.get.1";
    }

    @Override
    protected String getSpm() {
        return "a2h21.12490934";
    }

}

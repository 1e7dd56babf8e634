/*
 * Shows the upgrade step for an account whose Alipay is not verified and reports the choice to the
 * hosting screen as CHECK_ALIPAY or CONTINUE_LOGIN. The tip reuses the account-upgrade text.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;

/** Upgrade step for an account without a verified Alipay: verify with Alipay, or go on logging in. */
public class BindAlipayFragment extends CnBaseFragment {

    public static BindAlipayFragment newInstance() {
        return new BindAlipayFragment();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_bind_alipay;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.cnloginsdk_bind_alipay_tip)).setText(R.string.cnloginsdk_account_upgrade_tip);
        view.findViewById(R.id.cnloginsdk_bind_alipay_yes).setOnClickListener(v -> {
            // The listener is read when the button is tapped, so a host may set it after the view
            // exists; while it is unset the tap is dropped with no error.
            if (mFragmentListener != null) {
                mFragmentListener.onEventHandler(AccountUpgradeActivity.CHECK_ALIPAY);
            }
        });
        view.findViewById(R.id.cnloginsdk_bind_alipay_no).setOnClickListener(v -> {
            if (mFragmentListener != null) {
                mFragmentListener.onEventHandler(AccountUpgradeActivity.CONTINUE_LOGIN);
            }
        });
    }
}

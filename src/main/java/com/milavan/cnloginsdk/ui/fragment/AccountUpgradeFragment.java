/*
 * Shows the first account-upgrade step and turns its two buttons into events for the hosting
 * screen. newInstance puts the force flag into the arguments, the base class inflates the layout
 * and then calls initViews, which reads the flag back and wires the buttons. Each tap hands
 * ACCOUNT_UPGRADE or NOT_ACCOUNT_UPGRADE to the listener the host set.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;

/** First step of the account upgrade: upgrade now, or (when not forced) go on without. */
public class AccountUpgradeFragment extends CnBaseFragment {
    private static final String ARG_FORCE = "isForceUpgrade";
    protected boolean isForceUpgrade;

    /**
     * The flag goes in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static AccountUpgradeFragment newInstance(boolean isForceUpgrade) {
        AccountUpgradeFragment fragment = new AccountUpgradeFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FORCE, isForceUpgrade);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_account_upgrade;
    }

    @Override
    protected void initViews(View view) {
        // Without arguments the flag reads as false.
        isForceUpgrade = getArguments() != null && getArguments().getBoolean(ARG_FORCE);
        ((TextView) view.findViewById(R.id.cnloginsdk_account_upgrade_tip)).setText(R.string.cnloginsdk_account_upgrade_tip);
        view.findViewById(R.id.cnloginsdk_account_upgrade_yes).setOnClickListener(v -> {
            // The listener field is read at tap time, so it may be set after the view is built;
            // while it is null a tap does nothing.
            if (mFragmentListener != null) {
                mFragmentListener.onEventHandler(AccountUpgradeActivity.ACCOUNT_UPGRADE);
            }
        });
        view.findViewById(R.id.cnloginsdk_account_upgrade_no).setOnClickListener(v -> {
            if (mFragmentListener != null) {
                mFragmentListener.onEventHandler(AccountUpgradeActivity.NOT_ACCOUNT_UPGRADE);
            }
        });
    }
}

/*
 * Shows the step where the user confirms the identity and mobile shown, and reports the answer to
 * the hosting screen as ACCOUNT_INFO_RIGHT or ACCOUNT_INFO_ERROR. The fragment itself sends no
 * request and changes no screen.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;

/** Upgrade step after the identity check: the user says whether the identity and mobile shown are right. */
public class CheckIdInfoFragment extends CnBaseFragment {

    public static CheckIdInfoFragment newInstance() {
        return new CheckIdInfoFragment();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_check_id_info;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.cnloginsdk_check_id_info_tip)).setText(R.string.cnloginsdk_check_out);
        view.findViewById(R.id.cnloginsdk_check_id_info_yes).setOnClickListener(v -> {
            // With no listener set the tap is dropped silently; otherwise the host gets the event
            // at the moment of the tap.
            if (mFragmentListener != null) {
                mFragmentListener.onEventHandler(AccountUpgradeActivity.ACCOUNT_INFO_RIGHT);
            }
        });
        view.findViewById(R.id.cnloginsdk_check_id_info_no).setOnClickListener(v -> {
            if (mFragmentListener != null) {
                mFragmentListener.onEventHandler(AccountUpgradeActivity.ACCOUNT_INFO_ERROR);
            }
        });
    }
}

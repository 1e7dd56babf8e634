/*
 * Shows an existing account's name, identity number and account value from a serialized
 * upgrade-strategy object, then reports the user's answer to the host. newInstance packs the
 * object into the arguments, onCreate unpacks it, and initViews fills three TextViews and wires
 * two buttons. Each button only sends an event through mFragmentListener: the update button sends
 * ACCOUNT_INFO_ERROR and the check button sends ACCOUNT_INFO_RIGHT. The fragment makes no request
 * itself.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.responseData.CnAccountUpgradeStrategyDTO;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;

public class ExistAccountFragment extends CnBaseFragment {

    protected static final String ARG_PARAM = "upgradeStrategy";

    protected CnAccountUpgradeStrategyDTO mCnAccountUpgradeData;
    protected TextView nameView;
    protected TextView idCardView;
    protected TextView alipayIdView;
    protected Button updateBtn;
    protected Button checkBtn;

    /**
     * Use this factory rather than the constructor. The data then travels in the arguments bundle,
     * which the framework restores when it recreates the fragment.
     */
    public static ExistAccountFragment newInstance(CnAccountUpgradeStrategyDTO cnAccountUpgradeData) {
        ExistAccountFragment fragment = new ExistAccountFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, cnAccountUpgradeData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_exist_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mCnAccountUpgradeData stays null, and initViews leaves all three text
        // views at their layout defaults.
        if (getArguments() != null) {
            mCnAccountUpgradeData = (CnAccountUpgradeStrategyDTO) getArguments().getSerializable(ARG_PARAM);
        }
    }

    @Override
    protected void initViews(View containerView) {
        super.initViews(containerView);
        nameView = (TextView) containerView.findViewById(R.id.cnloginsdk_exist_account_name);
        idCardView = (TextView) containerView.findViewById(R.id.cnloginsdk_exist_account_id);
        alipayIdView = (TextView) containerView.findViewById(R.id.cnloginsdk_exist_account_alipay);
        if (mCnAccountUpgradeData != null) {
            // Each field is set only when it is non-null, so a missing value keeps the layout's
            // text instead of clearing it.
            if (mCnAccountUpgradeData.getName() != null)
                nameView.setText(mCnAccountUpgradeData.getName());
            if (mCnAccountUpgradeData.getIndentityId() != null)
                idCardView.setText(mCnAccountUpgradeData.getIndentityId());
            if (mCnAccountUpgradeData.getAlipayAccount() != null)
                alipayIdView.setText(mCnAccountUpgradeData.getAlipayAccount());
        }

        updateBtn = (Button) containerView.findViewById(R.id.cnloginsdk_update_btn);
        checkBtn = (Button) containerView.findViewById(R.id.cnloginsdk_check_btn);

        // ACCOUNT_INFO_ERROR means the user did not accept the data shown. The host decides what
        // happens next.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener attached, a click on either button does nothing.
                if (mFragmentListener != null) {
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.ACCOUNT_INFO_ERROR);
                }

            }
        });

        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mFragmentListener != null) {
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.ACCOUNT_INFO_RIGHT);
                }

            }
        });
    }
}

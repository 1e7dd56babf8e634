/*
 * Shows the account details returned for an upgrade, with a message formatted with the bound
 * Alipay account. The user can keep that binding or move authorization to the current Alipay
 * account. The CnAccountsInfo arrives as a Parcelable argument from newInstance, is read in
 * onCreate and is displayed in initViews. Both choices reach the host through mFragmentListener,
 * using event constants defined on AccountUpgradeActivity.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnAccountsInfo;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;
import com.milavan.cnloginsdk.utils.ToastUtil;

public class AlipayBindedFragment extends CnBaseFragment {
    public static AlipayBindedFragment newInstance(CnAccountsInfo cnAccountUpgradeData) {
        AlipayBindedFragment fragment = new AlipayBindedFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, cnAccountUpgradeData);
        fragment.setArguments(args);
        return fragment;
    }

    /// View
    protected TextView nameView;
    protected TextView idCardView;
    protected TextView alipayIdView;
    protected TextView descText;
    protected Button noChangeAlipayBtn;
    protected Button grabCurrentAlipayBtn;

    /// Data
    protected static final String ARG_PARAM = "upgradeStrategy";
    protected CnAccountsInfo mCnAccountUpgradeData;

    @Override
    protected int getLayoutContent() {

        return R.layout.cnloginsdk_fragment_alipay_binded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCnAccountUpgradeData = getArguments().getParcelable(ARG_PARAM);

        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        nameView = (TextView) view.findViewById(R.id.cnloginsdk_alipay_binded_name);
        idCardView = (TextView) view.findViewById(R.id.cnloginsdk_alipay_binded_id);
        alipayIdView = (TextView) view.findViewById(R.id.cnloginsdk_alipay_binded_alipay);
        descText = (TextView) view.findViewById(R.id.cnloginsdk_alipay_binded_desc_text);

        // With no data, the four text views keep their layout defaults.
        if (mCnAccountUpgradeData != null) {
            // nameView shows the mobile and idCardView the account id; each view, like the Alipay
            // one, is set only for a non-null value.
            String name = mCnAccountUpgradeData.getMobile();
            if (name != null) {
                nameView.setText(name);
            }

            String idCard = mCnAccountUpgradeData.getAccountId();
            if (idCard != null) {
                idCardView.setText(idCard);
            }

            String alipayId = mCnAccountUpgradeData.getAlipayAccount();
            if (alipayId != null) {
                alipayIdView.setText(alipayId);
            }

            // The resource is a format pattern filled with the Alipay account, read again from the
            // data rather than from alipayId.
            String desc = String.format(getResources().getString(R.string.cnloginsdk_alipay_bind_inconsistent), mCnAccountUpgradeData.getAlipayAccount());
            descText.setText(desc);
        }

        noChangeAlipayBtn = (Button) view.findViewById(R.id.cnloginsdk_not_change_alipay_btn);
        noChangeAlipayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Keeping the current binding needs no request; the host is told directly, and with no
            // listener the tap has no effect.
            if (mFragmentListener != null) {
                mFragmentListener.onEventHandler(AccountUpgradeActivity.NOT_CHANGE_AUTH_ALIPAY);
            }
            }
        });

        grabCurrentAlipayBtn = (Button) view.findViewById(R.id.cnloginsdk_grab_current_alipay_btn);
        grabCurrentAlipayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAuthAlipay();
            }
        });
    }

    /**
     * Shows loading, asks the server to switch authorization, and dismisses loading in either
     * callback. Only success sends CHANGE_AUTH_ALIPAY to the host; a failure toasts the server's
     * message and leaves this screen as it is.
     */
    private void changeAuthAlipay() {
        showLoading();
        MtopCNRequest.changeAuthAlipay(new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                if (mFragmentListener != null) {
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.CHANGE_AUTH_ALIPAY);
                }
            }

            @Override
            public void onFailure(int failureCode, String errorMsg) {
                dismissLoading();
                ToastUtil.Show2UI(getActivity(), errorMsg);
            }
        });
    }
}

/*
 * Shows who already owns an account bound to a mobile number and offers three choices: switch to
 * another number, take over the current number, or continue logging in. newInstance packs the
 * owner data and the force flag into arguments, onCreate unpacks them, and initViews fills the
 * text views and wires the buttons, so onCreate must run first. Taking over the number goes
 * through updateMobile. That method stores the number in a static field on AccountUpgradeActivity,
 * sends the request, and forwards success to the host through mFragmentListener as an event code.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnMobileOtherOwner;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;
import com.milavan.cnloginsdk.utils.ToastUtil;

public class BindedAccountFragment extends CnBaseFragment {

    /**
     * Stays null when there are no arguments. initViews then leaves every text at its layout
     * default and mMobile stays null.
     */
    protected CnMobileOtherOwner mCnMobileOtherOwner;

    /**
     * 姓名
     */
    protected TextView nameView;
    /**
     * 身份证号码
     */
    protected TextView idCardView;
    /**
     * 账号
     */
    protected TextView alipayIdView;
    /**
     * 提示
     */
    protected TextView tipDescView;
    /**
     * 更换手机号
     */
    protected Button changeMobileBtn;
    /**
     * 抢占当前手机号
     */
    protected Button grabCurrentMobileBtn;
    /**
     * 继续登录
     */
    protected Button continueLoginBtn;
    /**
     * 是否强制升级
     */
    protected boolean isForceUpgrade;
    /**
     * Copied from mCnMobileOtherOwner in initViews, and it is the number the take-over button
     * sends to updateMobile.
     */
    protected String mMobile;
    protected static final String ARG_PARAM = "upgradeStrategy";
    protected static final String ARG_PARAM2 = "isForceUpgrade";

    /**
     * The owner object goes into a Bundle through putSerializable, so it must be Serializable for
     * the fragment to be recreated from its arguments.
     */
    public static BindedAccountFragment newInstance(CnMobileOtherOwner strategy, boolean isForceUpgrade) {
        BindedAccountFragment fragment = new BindedAccountFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, strategy);
        args.putBoolean(ARG_PARAM2, isForceUpgrade);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_binded_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCnMobileOtherOwner = (CnMobileOtherOwner) getArguments().getSerializable(ARG_PARAM);
            // getBoolean returns false when the key is absent, so a fragment built without
            // newInstance behaves as a non-forced upgrade.
            isForceUpgrade = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        nameView = (TextView) view.findViewById(R.id.cnloginsdk_binded_account_name);
        idCardView = (TextView) view.findViewById(R.id.cnloginsdk_binded_account_id);
        alipayIdView = (TextView) view.findViewById(R.id.cnloginsdk_binded_account_alipay);
        tipDescView = (TextView) view.findViewById(R.id.cnloginsdk_binded_account_tip_des);
        changeMobileBtn = (Button) view.findViewById(R.id.cnloginsdk_change_mobile);

        // Each owner field is set only when non-null, so a missing name, ID or account keeps
        // whatever text the layout defines.
        if (mCnMobileOtherOwner != null) {
            if (mCnMobileOtherOwner.getName() != null) {
                nameView.setText(mCnMobileOtherOwner.getName());
            }
            if (mCnMobileOtherOwner.getIdCard() != null) {
                idCardView.setText(mCnMobileOtherOwner.getIdCard());
            }
            if (mCnMobileOtherOwner.getAlipayAccount() != null) {
                alipayIdView.setText(mCnMobileOtherOwner.getAlipayAccount());
            }
            // The conflict tip is built by substituting the owner's mobile number into the
            // resource format string.
            String tipFormat = getResources().getString(R.string.cnloginsdk_current_account_bind_confict);
            mMobile = mCnMobileOtherOwner.getMobile();
            String tip = String.format(tipFormat, mMobile);
            tipDescView.setText(tip);
        }

        changeMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFragmentListener != null) {
                    // change-mobile event
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.NEW_MOBILE);
                }
            }
        });

        grabCurrentMobileBtn = (Button) view.findViewById(R.id.cnloginsdk_grab_current_mobile);
        grabCurrentMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true marks the number as the one already shown (the current number) rather than
                // a newly entered one.
                updateMobile(mMobile, true);
            }
        });

        continueLoginBtn = (Button) view.findViewById(R.id.cnloginsdk_binded_account_continue_login);
        continueLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A forced upgrade cannot be skipped, so the session is logged out. Otherwise the
                // activity is closed before the login success callback fires.
                if (isForceUpgrade) {
                    CNSDKConfig.logout(CNSessionManager.getInstance().getContext(), null, null);
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    CNSDKConfig.loginSuccessCallback();
                }
            }
        });
    }

    /**
     * 更新手机号（即换绑）
     *
     * @param newMobile
     */
    private void updateMobile(final String newMobile, boolean isCurrentMobile) {
        showLoading();
        // Written to a static field on the activity before the request, so it holds this number
        // whether the request succeeds or fails.
        AccountUpgradeActivity.mobileAuthFragment_mobile = newMobile;
        MtopCNRequest.updateMobile(newMobile, isCurrentMobile, new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String checkTicket) {
                // Loading is dismissed on both outcomes so the indicator never stays up after the
                // request returns.
                dismissLoading();
                if (mFragmentListener != null) {
                    // mobile seized successfully
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.UPDATE_MOBILE_SUCCESS);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                // The failure message from the request is shown as a toast, and the screen stays
                // open for another attempt.
                ToastUtil.Show2UI(getActivity(), msg);
            }
        });
    }
}

/*
 * Verifies a phone number by SMS code, then either reports the result or updates the account's
 * mobile number. newInstance stores the number and two flags in the arguments. onCreate reads them
 * and also copies the number into the static AccountUpgradeActivity.mobileAuthFragment_mobile. The
 * code input sends the SMS and keeps the returned CnSnsCode. When the check button is pressed,
 * checkSnsCode sends that code's security code together with the typed code. If mIsCheckMobile is
 * true, the host gets MOBILE_AUTH_SUCCESS or MOBILE_AUTH_FAILED. Otherwise success moves on to
 * updateMobile and failure shows a toast.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnSnsCode;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;
import com.milavan.cnloginsdk.ui.widget.CNCheckSnsCodeInput;
import com.milavan.cnloginsdk.utils.ToastUtil;

public class MobileAuthFragment extends CnBaseFragment {

    protected static final String ARG_PARAM = "upgradeStrategy";
    protected static final String ARG_PARAM1 = "isChangeMobile";
    protected static final String ARG_PARAM2 = "isCheckMobile";

    protected Button checkMobileBtn;
    protected TextView changeMobileBtn;
    protected TextView currentMobileTV;
    protected CNCheckSnsCodeInput mCNCheckSnsCodeInput;
    protected CnSnsCode mCnSnsCode;
    protected String currentMobile;//当前用户的手机号
    protected boolean isShowChangeMobileBtn;//是否显示更换手机按钮
    protected boolean mIsCheckMobile;//是否检查手机号

    /**
     * The first argument is read back in onCreate as the current mobile number.
     */
    public static MobileAuthFragment newInstance(String upgradeStrategy, boolean isChangeMobile, boolean isCheckMobile) {
        MobileAuthFragment fragment = new MobileAuthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, upgradeStrategy);
        args.putBoolean(ARG_PARAM1, isChangeMobile);
        args.putBoolean(ARG_PARAM2, isCheckMobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_fragment_mobile_auth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentMobile = getArguments().getString(ARG_PARAM);
            // Missing keys read as false, so both the change-mobile button and check-only mode
            // default to off.
            isShowChangeMobileBtn = getArguments().getBoolean(ARG_PARAM1);
            mIsCheckMobile = getArguments().getBoolean(ARG_PARAM2);
            // Static shared state: other code can read this number from AccountUpgradeActivity
            // once this fragment is created.
            AccountUpgradeActivity.mobileAuthFragment_mobile = currentMobile;
        }
    }

    @Override
    protected void initViews(View containerView) {
        super.initViews(containerView);

        checkMobileBtn = (Button) containerView.findViewById(R.id.cnloginsdk_mobile_check_btn);
        changeMobileBtn = (TextView) containerView.findViewById(R.id.cnloginsdk_change_mobile_btn);
        currentMobileTV = (TextView) containerView.findViewById(R.id.cnloginsdk_current_mobile);
        // The button is only ever made visible here, never hidden. When the flag is false, the
        // layout's default visibility applies.
        if (isShowChangeMobileBtn) changeMobileBtn.setVisibility(View.VISIBLE);
        currentMobileTV.setText(currentMobile);

        mCNCheckSnsCodeInput = (CNCheckSnsCodeInput) containerView.findViewById(R.id.cnloginsdk_mobile_auth_sns_code_input);
        //监听 出错、成功
        mCNCheckSnsCodeInput.setSendSnsCodeListener(currentMobile, new CNCheckSnsCodeInput.sendSnsCodeListener() {
            @Override
            public void onSendSuccess(CnSnsCode cnSnsCode) {
                mCnSnsCode = cnSnsCode;
            }

            @Override
            public void onSendFail(int errorCode, String message) {
                String text = getResources().getString(R.string.cnloginsdk_fetch_captcha_failed);
                ToastUtil.Show2UI(getActivity(), text);
            }
        });

        checkMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String snsCode = mCNCheckSnsCodeInput.getSnsCode();
                if (TextUtils.isEmpty(snsCode)) {
                    String message = getResources().getString(R.string.cnloginsdk_input_captcha);
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    return;
                }

                // If no send has succeeded yet, securityCode stays null and the check request
                // still goes out with it.
                String securityCode = null;
                if (mCnSnsCode != null) securityCode = mCnSnsCode.getSecurityCode();

                checkSnsCode(snsCode, securityCode);
            }

        });

        if (isShowChangeMobileBtn) changeMobileBtn.setVisibility(View.VISIBLE);
        changeMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentListener != null)
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.MOBILE_AUTH_CHANGE_MOBILE);
            }
        });

    }

    /**
     * Shows the loading indicator before the request. Both callbacks dismiss it before acting on
     * the result.
     */
    private void checkSnsCode(String snsCode, String securityCode) {

        showLoading();

        // The security code comes first and the typed code second.
        MtopCNRequest.checkSnsCode(securityCode, snsCode, new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                if (mIsCheckMobile) {//如果是检查手机号的
                    if (mFragmentListener != null)
                        mFragmentListener.onEventHandler(AccountUpgradeActivity.MOBILE_AUTH_SUCCESS);
                } else {//否则更改手机
                    // Passing false requests an update that is not forced.
                    updateMobile(false);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                dismissLoading();
                if (mIsCheckMobile) {//如果是检查手机号的
                    if (mFragmentListener != null)
                        mFragmentListener.onEventHandler(AccountUpgradeActivity.MOBILE_AUTH_FAILED);
                } else {
                    // The toast is shown only while the fragment is attached, because getResources
                    // throws on a detached fragment.
                    if (getActivity() != null) {
                        String text = getResources().getString(R.string.cnloginsdk_validate_failed);
                        ToastUtil.Show2UI(getActivity(), text);
                    }
                }
            }
        });
    }

    /**
     * Copies currentMobile into the static field again before sending. On success it reports
     * UPDATE_MOBILE_SUCCESS. On failure it shows a general failure toast and does not use the
     * error code or message.
     */
    private void updateMobile(boolean isForceUpdate) {

        showLoading();

        AccountUpgradeActivity.mobileAuthFragment_mobile = currentMobile;
        MtopCNRequest.updateMobile(currentMobile, isForceUpdate, new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                if (mFragmentListener != null)
                    mFragmentListener.onEventHandler(AccountUpgradeActivity.UPDATE_MOBILE_SUCCESS);
            }

            @Override
            public void onFailure(int i, String s) {
                dismissLoading();
                String text = getResources().getString(R.string.cnloginsdk_request_interface_failed);
                ToastUtil.Show2UI(getActivity(), text);

            }
        });
    }

}

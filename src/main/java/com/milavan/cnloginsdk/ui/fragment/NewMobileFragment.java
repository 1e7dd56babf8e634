/*
 * Collects a new mobile number for the account-upgrade flow, checks an SMS code sent to it, and
 * then either reports that the number is already owned or binds it to the account. Control runs as
 * a chain of asynchronous requests: checkSnsCode, then checkMobileOtherOwner on success, then
 * updateMobile for one specific failure code. Each step brings up the loading indicator and
 * dismisses it in both callbacks. Results go to the host through mFragmentListener events and
 * through static fields on AccountUpgradeActivity, which are written before the event fires so the
 * handler can read them.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ali.user.mobile.model.RegionInfo;
import com.ali.user.mobile.register.ui.AliUserRegisterChoiceRegionActivity;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnAccountUpgradeStrategyDTO;
import com.milavan.cnloginsdk.network.responseData.CnMobileOtherOwner;
import com.milavan.cnloginsdk.network.responseData.CnSnsCode;
import com.milavan.cnloginsdk.ui.activity.AccountUpgradeActivity;
import com.milavan.cnloginsdk.ui.widget.CNCheckSnsCodeInput;
import com.milavan.cnloginsdk.ui.widget.CNMobileInput;
import com.milavan.cnloginsdk.utils.ToastUtil;

import mtopsdk.common.util.TBSdkLog;

public class NewMobileFragment extends CnBaseFragment {

    private final static String TAG = "CnLoginSDK.NewMobileFragment";

    /**
     * Argument key for the string passed to newInstance; onCreate reads it into mSecrityMobile,
     * which is then prefilled into the mobile field.
     */
    protected static final String ARG_PARAM = "upgradeStrategy";

    protected CNMobileInput mCNMobileInput;
    protected CNCheckSnsCodeInput mCNCheckSnsCodeInput;
    protected Button checkNewMobileBtn;

    protected CnAccountUpgradeStrategyDTO mCnAccountUpgradeData;
    /**
     * Set only by the send-code success callback, so it stays null until a code has been sent; its
     * security code is sent along with the typed SMS code.
     */
    protected CnSnsCode mCnSnsCode;
    protected String mSecrityMobile;


    /**
     * Stores the string under ARG_PARAM so that onCreate can read it back, including after the
     * fragment is re-created from its arguments.
     */
    public static NewMobileFragment newInstance(String upgradeStrategy) {
        NewMobileFragment fragment = new NewMobileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, upgradeStrategy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mSecrityMobile stays null and initViews leaves the mobile field empty.
        if(getArguments()!=null){
            mSecrityMobile = getArguments().getString(ARG_PARAM);
        }

    }

    @Override
    protected int getLayoutContent() {
        return  R.layout.cnloginsdk_fragment_new_mobile;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        mCNMobileInput = (CNMobileInput)rootView.findViewById(R.id.cnloginsdk_new_mobile_input);
        mCNCheckSnsCodeInput = (CNCheckSnsCodeInput)rootView.findViewById(R.id.cnloginsdk_new_mobile_sns_code_input);

        if(mSecrityMobile != null){
            mCNMobileInput.setMobile(mSecrityMobile);
        }

        mCNMobileInput.setSelectRegionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRegion();
            }
        });

        // The send widget reads this EditText when its button is tapped, so the code goes to
        // whatever number is typed at that moment, not to the prefilled value.
        mCNCheckSnsCodeInput.setSendSnsCodeListener(mCNMobileInput.getMobileInput(), new CNCheckSnsCodeInput.sendSnsCodeListener() {
            @Override
            public void onSendSuccess(CnSnsCode cnSnsCode) {
                // A later send replaces this, so only the most recent security code is checked.
                mCnSnsCode = cnSnsCode;
            }

            @Override
            public void onSendFail(int errorCode, String errorMsg) {

            }
        });

        checkNewMobileBtn = (Button) rootView.findViewById(R.id.cnloginsdk_new_mobile_check_btn);
        checkNewMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String snsCode = mCNCheckSnsCodeInput.getSnsCode();
                if(TextUtils.isEmpty(snsCode)){
                    String noSnsCodeHit = getResources().getString(R.string.cnloginsdk_input_captcha);
                    Toast.makeText(getContext(), noSnsCodeHit, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Until a code has been sent successfully the click does nothing and shows no
                // message.
                if(mCnSnsCode != null)
                checkSnsCode(snsCode, mCnSnsCode.getSecurityCode());
            }
        });
    }

    private void selectRegion() {
        Intent intent = new Intent(getActivity(), AliUserRegisterChoiceRegionActivity.class);
        // Started on the host activity with request code 2001; onActivityResult accepts only that
        // same code, so the two values must stay equal.
        getActivity().startActivityForResult(intent, 2001);
    }

    /**
     * First step of the chain: on success it moves on to the ownership check, and on failure it
     * shows the server message and stops.
     */
    private void checkSnsCode(String smsCode, String securityCode) {
        showLoading();
        MtopCNRequest.checkSnsCode(securityCode, smsCode, new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                // The number is read again from the field here, so an edit made after the code was
                // sent changes which number is checked.
                checkMobileOtherOwner(mCNMobileInput.getMobile());
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                ToastUtil.Show2UI(getActivity(), msg);
            }
        });
    }

    private void checkMobileOtherOwner(String mobile) {
        showLoading();
        MtopCNRequest.checkMobileOtherOwner(mobile, new CNCommonCallBack<CnMobileOtherOwner>() {

            @Override
            public void onSuccess(CnMobileOtherOwner result) {
                dismissLoading();
                // A null result only dismisses the loading indicator; no event is fired.
                if(result != null){
                    AccountUpgradeActivity.bindedAccountFragment_CnMobileOtherOwner = result;
                    if(mFragmentListener != null) mFragmentListener.onEventHandler(AccountUpgradeActivity.MOBILE_ALREADLY_EXIST_ACCOUNT);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                // Only code 186005 continues to updateMobile with override set to false; any other
                // failure shows its message and ends the flow.
                if(code == 186005){
                    updateMobile(false);
                }else{
                    ToastUtil.Show2UI(getActivity(), msg);
                }

            }
        });
    }

    private void updateMobile(boolean override ) {
        showLoading();

        // Written before the request is sent, so it stays set even when the update fails.
        AccountUpgradeActivity.mobileAuthFragment_mobile = mCNMobileInput.getMobile();

        MtopCNRequest.updateMobile(mCNMobileInput.getMobile(), override , new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                if(mFragmentListener != null) mFragmentListener.onEventHandler(AccountUpgradeActivity.UPDATE_MOBILE_SUCCESS);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                ToastUtil.Show2UI(getActivity(), msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TBSdkLog.d(TAG, "onActivityResult requestCode:" + requestCode);
        // All three conditions must hold: a cancelled picker, another request code, or missing
        // data leaves the region unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2001 && data != null) {
            RegionInfo info = (RegionInfo) data.getParcelableExtra("region");
            if (info != null) {
                // Only the region TextView changes; getMobile still returns the typed digits
                // alone, without the region code.
                mCNMobileInput.setRegion(info.code);
            }
        }
    }
}

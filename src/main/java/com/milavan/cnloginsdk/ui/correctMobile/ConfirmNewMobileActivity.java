/*
 * Lets a user enter a new mobile number, receive an SMS code and confirm the change. A successful
 * code send stores the returned CnSnsCode. Tapping the check button sends that object's security
 * code, together with the typed code, to MtopCNCorrectDataRequest.checkSnsCode. Only when that
 * call succeeds does correctMobile submit the number. Its success dialog broadcasts a local
 * success notice and closes the screen when acknowledged.
 */
package com.milavan.cnloginsdk.ui.correctMobile;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.milavan.cnloginsdk.R;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnSnsCode;
import com.milavan.cnloginsdk.ui.activity.BaseActivity;
import com.milavan.cnloginsdk.ui.widget.CNCheckSmsCodeInput;
import com.milavan.cnloginsdk.ui.widget.CNMobileInput;
import com.milavan.cnloginsdk.utils.DialogUtil;
import com.milavan.cnloginsdk.utils.ToastUtil;

public class ConfirmNewMobileActivity extends BaseActivity {

    protected CNMobileInput mCNMobileInput;
    protected CNCheckSmsCodeInput mCNCheckSnsCodeInput;
    protected Button checkNewMobileBtn;
    /**
     * Set only by a successful code send; until then it stays null, and a check click that passes
     * the empty-code test does nothing.
     */
    protected CnSnsCode mCnSnsCode;
    /**
     * Read from the mobile field on each check click and reused later by correctMobile, for both
     * the request and the success message.
     */
    protected String mMobile;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_correctmobile_confirmnewmobile;
    }

    @Override
    protected void initViews() {
        mCNMobileInput = (CNMobileInput) findViewById(R.id.cnloginsdk_confirmnewmobile_input);
        mCNCheckSnsCodeInput = (CNCheckSmsCodeInput) findViewById(R.id.cnloginsdk_confirmnewmobile_sns_code_input);
        checkNewMobileBtn = (Button) findViewById(R.id.cnloginsdk_confirmnewmobile_check_btn);

        // Passes the mobile field to the SMS widget along with the listener. Each successful send
        // replaces mCnSnsCode, so after a resend the latest security code is the one checked.
        mCNCheckSnsCodeInput.setSendSnsCodeListener(mCNMobileInput.getMobileInput(), new CNCheckSmsCodeInput.sendSnsCodeListener() {
            @Override
            public void onSendSuccess(CnSnsCode mCnSnsCode) {
                ConfirmNewMobileActivity.this.mCnSnsCode = mCnSnsCode;
            }

            @Override
            public void onSendFail(int code, String message) {

            }
        });

        checkNewMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = mCNCheckSnsCodeInput.getSnsCode();
                mMobile = mCNMobileInput.getMobileInput().getText().toString();
                // An empty code stops here with a prompt toast, before any request is made.
                if (TextUtils.isEmpty(code)) {
                    String errorMsg = getResources().getString(R.string.cnloginsdk_input_captcha);
                    Toast.makeText(ConfirmNewMobileActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCnSnsCode != null) {
                    checkSnsCode(code, mCnSnsCode.getSecurityCode());
                }
            }
        });
    }

    private void checkSnsCode(String snsCode, String securityCode) {
        // The progress dialog is dismissed in both callbacks below, whatever the verification
        // outcome.
        showProgress("");
        MtopCNCorrectDataRequest.checkSnsCode(securityCode, snsCode, new CNCommonCallBack<String>() {
            @Override
            public void onSuccess(String successMsg) {
                dismissProgressDialog();
                // The number is submitted only after the code check succeeds; a failure just shows
                // the returned message.
                correctMobile();
            }

            @Override
            public void onFailure(int failureCode, String errorMsg) {
                dismissProgressDialog();
                ToastUtil.Show2UI(ConfirmNewMobileActivity.this, errorMsg);
            }
        });
    }

    private void correctMobile() {
        MtopCNCorrectDataRequest.correctMobile(getApplicationContext(), mMobile, new CNCommonCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {

                // The tip resource is a format pattern filled with mMobile, the number read when
                // the check button was tapped.
                String message = String.format(getResources().getString(R.string.cnloginsdk_mobile_update_tip), mMobile);
                String title = getResources().getString(R.string.cnloginsdk_modify_success);
                String positiveTip = getResources().getString(R.string.cnloginsdk_known);
                DialogUtil dialogUtil = new DialogUtil(ConfirmNewMobileActivity.this);
                dialogUtil.showAlertTextDialog(title, message, positiveTip, null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is the enum constant's name; receivers registered for it with
                        // LocalBroadcastManager in this process learn of the change before this
                        // screen finishes.
                        Intent intent = new Intent(CNLoginAction.CN_NOTIFY_CORRECT_MOBILE_SUCCESS.name());
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        finish();
                    }
                }, null);

            }

            @Override
            public void onFailure(int retryCount, String errorInfo) {
                ToastUtil.Show2UI(ConfirmNewMobileActivity.this, errorInfo);
            }
        });
    }

}

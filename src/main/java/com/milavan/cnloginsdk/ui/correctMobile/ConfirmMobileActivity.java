/*
 * Shows the mobile number passed in and offers two buttons. Confirm sends the number through
 * MtopCNCorrectDataRequest.correctMobile under a progress dialog: on success it shows a toast,
 * sends a local broadcast and closes the page; on failure it shows the message and keeps the page
 * open for another try. Change records the scene in CNSDKConfig and opens identity verification
 * for that scene.
 */
package com.milavan.cnloginsdk.ui.correctMobile;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.ui.activity.BaseActivity;
import com.taobao.login4android.Login;

/**
 * Asks whether the account's mobile (the "data" extra) is still in use: confirm it, or verify the identity
 * (CNSDKConfig opens ConfirmNewMobileActivity when that verification succeeds) to enter a new one.
 */
public class ConfirmMobileActivity extends BaseActivity {

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_correctmobile_confirmmobile;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Null if the extra is missing; it is shown and sent as it is.
        final String mobile = getIntent().getStringExtra("data");
        ((TextView) findViewById(R.id.cnloginsdk_confirmmobile_mobile)).setText(mobile);
        findViewById(R.id.cnloginsdk_confirmmobile_confirm).setOnClickListener(v -> {
            showProgress("");
            MtopCNCorrectDataRequest.correctMobile(getApplicationContext(), mobile, new CNCommonCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    dismissProgressDialog();
                    Toast.makeText(ConfirmMobileActivity.this, R.string.cnloginsdk_modify_success, Toast.LENGTH_SHORT).show();
                    // Local only: just the receivers registered with LocalBroadcastManager in this
                    // process get the action name, and other apps do not.
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent(CNLoginAction.CN_NOTIFY_CORRECT_MOBILE_SUCCESS.name()));
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    dismissProgressDialog();
                    Toast.makeText(ConfirmMobileActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        });
        findViewById(R.id.cnloginsdk_confirmmobile_change).setOnClickListener(v -> {
            // Set before navigating, so the shared CNSDKConfig.mScene names this flow for code
            // that reads it later; the same value is passed on as the scene.
            CNSDKConfig.mScene = "h5_sms_alipay_face_verify_check";
            Login.navToIVByScene(getApplicationContext(), CNSDKConfig.mScene);
            // This page closes as soon as verification is launched, so it is not returned to.
            finish();
        });
    }
}

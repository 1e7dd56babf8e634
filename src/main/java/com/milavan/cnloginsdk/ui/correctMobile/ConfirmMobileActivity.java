package com.milavan.cnloginsdk.ui.correctMobile;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.ui.activity.BaseActivity;

/** Asks whether the account's mobile (the "data" extra) is still in use: confirm it, or go on to enter a new one. */
public class ConfirmMobileActivity extends BaseActivity {

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_correctmobile_confirmmobile;
    }

    @Override
    protected void initViews() {
        super.initViews();
        final String mobile = getIntent().getStringExtra("data");
        ((TextView) findViewById(R.id.cnloginsdk_confirmmobile_mobile)).setText(mobile);
        findViewById(R.id.cnloginsdk_confirmmobile_confirm).setOnClickListener(v -> {
            showProgress("");
            MtopCNCorrectDataRequest.correctMobile(getApplicationContext(), mobile, new CNCommonCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    dismissProgressDialog();
                    Toast.makeText(ConfirmMobileActivity.this, R.string.cnloginsdk_modify_success, Toast.LENGTH_SHORT).show();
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
            startActivity(new Intent(this, ConfirmNewMobileActivity.class));
            finish();
        });
    }
}

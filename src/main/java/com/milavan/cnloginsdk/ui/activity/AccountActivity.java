/*
 * Shows the current account's nick and login id, and starts a logout from a button.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.widget.TextView;

import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.callback.CnLogoutCallback;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;

/** The logged-in account (name and login id) with its logout. */
public class AccountActivity extends BaseActivity {

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_account;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Read only when initViews runs; this class does not refresh the text afterwards.
        CnUserInfo user = CNLoginManager.getCnUserInfo();
        // With no user, the two text views keep what the layout gives them, but the logout button
        // is still wired.
        if (user != null) {
            ((TextView) findViewById(R.id.cnloginsdk_account_nick)).setText(user.getNick());
            ((TextView) findViewById(R.id.cnloginsdk_account_login_id)).setText(user.getLoginId());
        }
        // Tapping logout hands the request to CNLoginManager.logout.
        findViewById(R.id.cnloginsdk_account_logout).setOnClickListener(v -> CNLoginManager.logout(new CnLogoutCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        }));
    }
}

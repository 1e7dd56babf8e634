/*
 * Shows the user-centre screen and turns its two rows into navigation: the account row opens
 * AccountActivity and the user-info row opens UserInfoActivity, each through a plain explicit
 * intent that carries no extras.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavan.cnloginsdk.R;

public class UserCenterActivity extends BaseActivity {
    private RelativeLayout mAccountBtn;
    private RelativeLayout mUserInfoBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById runs after super.onCreate, so it sees whatever view the base class has set
        // up. Both ids must exist in that view, or setOnClickListener is called on null.
        super.onCreate(savedInstanceState);

        mAccountBtn = (RelativeLayout) findViewById(R.id.cnloginsdk_usercenter_account);
        mAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserCenterActivity.this, AccountActivity.class);
                UserCenterActivity.this.startActivity(intent);
            }
        });

        mUserInfoBtn = (RelativeLayout) findViewById(R.id.cnloginsdk_usercenter_userInfo);
        mUserInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserCenterActivity.this, UserInfoActivity.class);
                UserCenterActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_usercenter;
    }
}

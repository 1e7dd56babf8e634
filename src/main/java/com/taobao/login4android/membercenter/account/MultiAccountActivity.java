package com.taobao.login4android.membercenter.account;

import android.os.Bundle;

import com.ali.user.mobile.base.ui.BaseActivity;

/**
 * Hosts the saved-account list: MultiAccountFragment takes its strings, its adapter context and
 * finish() from this activity.
 */
public class MultiAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.ali.user.mobile.ui.R.id.aliuser_content_frame, new MultiAccountFragment())
                    .commit();
        }
    }
}

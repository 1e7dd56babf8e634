package com.taobao.login4android.scan;

import android.os.Bundle;

import com.ali.user.mobile.base.ui.BaseActivity;

/**
 * Hosts the QR login confirmation: the scanned code comes in the intent's extras
 * (QrYoukuScanFragment.SHORT_URL, AUTH_CODE or AUTH_URL) and is handed to the fragment as its arguments.
 */
public class QrScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            QrYoukuScanFragment fragment = new QrYoukuScanFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(com.ali.user.mobile.ui.R.id.aliuser_content_frame, fragment)
                    .commit();
        }
    }
}

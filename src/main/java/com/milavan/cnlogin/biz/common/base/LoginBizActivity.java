package com.milavan.cnlogin.biz.common.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * An activity of the login flow: it reads its intent before its views are set up, and finishes
 * (through a cnToken login) when the login succeeds.
 */
public abstract class LoginBizActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLoginObserver = true;
        initParam(getIntent());
        super.onCreate(savedInstanceState);
    }

    protected void initParam(Intent intent) {
    }
}

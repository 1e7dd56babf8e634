package com.milavan.cnlogin.biz.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.base.constants.RegisterType;

/**
 * Opens the register page on the way asked for (SMS when none is).
 */
public class RegisterServiceImpl {

    private static final RegisterServiceImpl INSTANCE = new RegisterServiceImpl();

    public static RegisterServiceImpl getInstance() {
        return INSTANCE;
    }

    public void navigator(Context context, RegisterType type) {
        Intent intent = new Intent(context, CnRegisterActivity.class);
        intent.putExtra(CnRegisterActivity.EXTRA_TYPE, (type == null ? RegisterType.SMS : type).name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

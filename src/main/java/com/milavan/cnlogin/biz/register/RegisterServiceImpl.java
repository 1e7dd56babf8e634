package com.milavan.cnlogin.biz.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.constants.RegisterType;
import com.milavan.cnlogin.base.service.sim.NumberAuthAdapter;

/**
 * Opens the register page on the way asked for (when none is: SIM if its number is known, else SMS).
 */
public class RegisterServiceImpl {

    private static final RegisterServiceImpl INSTANCE = new RegisterServiceImpl();

    public static RegisterServiceImpl getInstance() {
        return INSTANCE;
    }

    public void navigator(Context context, RegisterType type) {
        Intent intent = new Intent(context, CnRegisterActivity.class);
        if (type == null) {
            // none asked: one-key (SIM) register where the app supports it and the SIM's number is
            // known (its extras go on the intent), else SMS
            type = DataProviderFactory.getDataProvider().supportOneKeyRegister()
                    && NumberAuthAdapter.enableSimAuth(intent) ? RegisterType.SIM : RegisterType.SMS;
        }
        intent.putExtra(CnRegisterActivity.EXTRA_TYPE, type.name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

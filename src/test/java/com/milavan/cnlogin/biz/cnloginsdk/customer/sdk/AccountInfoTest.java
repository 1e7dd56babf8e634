package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;
import com.milavan.cnlogin.biz.register.RegisterTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** After a login, the account info query answers the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends RegisterTestBase {

    @Test
    public void accountInfoOfTheLoggedInAccount() throws Exception {
        api.login();
        CnUserLoginActivity login = openNext(CnUserLoginActivity.class);
        waitFor(() -> page(login, "cnuser_pwd_login") != null);
        View pwd = page(login, "cnuser_pwd_login");
        ((EditText) pwd.findViewById(R.id.cnuser_login_account_et)).setText("13800000000");
        ((EditText) pwd.findViewById(R.id.cnuser_login_password_et)).setText("station123");
        ((CheckBox) pwd.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
        pwd.findViewById(R.id.cnuser_login_login_btn).performClick();
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));

        AtomicReference<ResponseResult<CnmAccountInfo>> answer = new AtomicReference<>();
        LoginSdkApi.getInstance().queryAccountInfo(answer::set);
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get().getErrorMessage(), answer.get().isSuccess());
        assertEquals(Long.valueOf(2088000000000001L), answer.get().getData().getAccountId());
    }
}

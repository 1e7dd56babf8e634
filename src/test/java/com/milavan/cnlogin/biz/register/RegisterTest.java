/*
 * Registers a fresh number by SMS through the base-class helpers, then checks that the account
 * holds a valid session. It logs in with the new password only if registering did not already do
 * so.
 */
package com.milavan.cnlogin.biz.register;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register by SMS; the new account then logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends RegisterTestBase {

    @Test
    public void aRegisteredAccountLogsInWithItsPassword() throws Exception {
        View page = openRegisterPage();
        sendCode(page, "13900000001");
        waitForCodeSent(page);
        register(page, "123456", "newpass1");

        // registering leads back to the login screen, where the new account logs in
        CnUserLoginActivity login = openNext(CnUserLoginActivity.class);
        // Either outcome of registering ends this wait: the password page appears, or the
        // login-success notice has already been recorded.
        waitFor(() -> page(login, "cnuser_pwd_login") != null || noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        if (!noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS)) {
            View pwd = page(login, "cnuser_pwd_login");
            ((EditText) pwd.findViewById(R.id.cnuser_login_account_et)).setText("13900000001");
            ((EditText) pwd.findViewById(R.id.cnuser_login_password_et)).setText("newpass1");
            ((CheckBox) pwd.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
            pwd.findViewById(R.id.cnuser_login_login_btn).performClick();
        }
        // Whichever path ran, the test ends only when the success notice is recorded and the SDK
        // reports a valid session.
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        assertTrue(api.checkSessionValid());
    }

}

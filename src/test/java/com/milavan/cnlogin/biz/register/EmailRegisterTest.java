/*
 * Drives the e-mail register page end to end and then checks that the new account holds a valid
 * session. The page is opened through NavigatorService rather than the login screen's link. A code
 * is requested, then entered with a password, and the test logs in with the password only if
 * registering did not already log in. The gateway, the notice receiver and the screen helpers come
 * from RegisterTestBase.
 */
package com.milavan.cnlogin.biz.register;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.constants.RegisterType;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register by e-mail, opened through the SDK's navigator service; the new account then logs in. */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest extends RegisterTestBase {

    @Test
    public void anEmailAccountRegistersAndLogsIn() throws Exception {
        // The service call queues an activity start on the application. openNext picks up that
        // intent and builds CnRegisterActivity from it, so the page's fragment exists only after
        // that.
        ServiceFactory.getService(NavigatorService.class).openRegisterPage(RuntimeEnvironment.getApplication(), RegisterType.EMAIL);
        CnRegisterActivity register = openNext(CnRegisterActivity.class);
        waitFor(() -> page(register, "cnuser_email_reg") != null);
        View page = page(register, "cnuser_email_reg");
        ((CheckBox) page.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
        ((EditText) page.findViewById(R.id.cnuser_register_email_et)).setText("station@example.com");
        page.findViewById(R.id.cnuser_register_send_emailcode_btn).performClick();
        // Waiting for the success tip keeps the register click from running before the send-code
        // request has finished.
        waitForCodeSent(page);
        ((EditText) page.findViewById(R.id.cnuser_register_email_code_et)).setText("123456");
        ((EditText) page.findViewById(R.id.cnuser_register_password_et)).setText("newpass1");
        page.findViewById(R.id.cnuser_register_reg_btn).performClick();

        CnUserLoginActivity login = openNext(CnUserLoginActivity.class);
        // Registering may log the account in at once or leave the user on the password page. The
        // wait accepts either outcome, and the branch below types the same e-mail and password
        // only in the second case.
        waitFor(() -> page(login, "cnuser_pwd_login") != null || noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        if (!noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS)) {
            View pwd = page(login, "cnuser_pwd_login");
            ((EditText) pwd.findViewById(R.id.cnuser_login_account_et)).setText("station@example.com");
            ((EditText) pwd.findViewById(R.id.cnuser_login_password_et)).setText("newpass1");
            ((CheckBox) pwd.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
            pwd.findViewById(R.id.cnuser_login_login_btn).performClick();
        }
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        assertTrue(api.checkSessionValid());
    }
}

/*
 * Registers the number of a simulated SIM through the one-key register page, which the one-key
 * login page's register link opens. openSimRegisterPage is shared with SimRegisterRefusalTest. It
 * sets the SIM, opens the login screen, follows the link, checks the masked number and submits,
 * then returns the register activity for the caller to watch. removeSim resets the shared
 * number-auth service after each test.
 */
package com.milavan.cnlogin.biz.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register by SIM: the register link opens the one-key register page for the SIM's number; a taken number is refused. */
@RunWith(RobolectricTestRunner.class)
public class SimRegisterTest extends RegisterTestBase {

    @After
    public void removeSim() {
        // the SDK's number-auth service and the stand-in outlive this test: leave them with no SIM
        setSim(null);
    }

    static CnRegisterActivity openSimRegisterPage(String simNumber) throws Exception {
        setSim(simNumber);

        api.login();
        CnUserLoginActivity login = openNext(CnUserLoginActivity.class);
        // With a SIM set, the test waits for the one-key page rather than the password page, so
        // the base class's openLoginScreen cannot be used here.
        waitFor(() -> page(login, "cnuser_onekey_login") != null);
        page(login, "cnuser_onekey_login").findViewById(R.id.cnuser_reg_tv).performClick();
        CnRegisterActivity register = openNext(CnRegisterActivity.class);
        waitFor(() -> page(register, "cnuser_sim_reg") != null);
        View page = page(register, "cnuser_sim_reg");
        // The masked number keeps the first three and the last four digits: 13900000077 shows as
        // 139****0077. The substring calls assume an 11-digit number.
        assertEquals(simNumber.substring(0, 3) + "****" + simNumber.substring(7),
                ((TextView) page.findViewById(R.id.cnuser_onekey_reg_account_tv)).getText().toString());
        ((CheckBox) page.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
        page.findViewById(R.id.cnuser_onekey_reg_btn).performClick();
        return register;
    }

    @Test
    public void theSimNumberRegistersAndLogsIn() throws Exception {
        openSimRegisterPage("13900000077");
        // After submitting, the test waits until the login-success notice arrives or another
        // activity start is queued. In the second case it opens that login screen and, if still
        // not logged in, presses its one-key login button.
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS)
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        if (!noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS)) {
            CnUserLoginActivity login = openNext(CnUserLoginActivity.class);
            waitFor(() -> page(login, "cnuser_onekey_login") != null || noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
            if (!noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS)) {
                View page = page(login, "cnuser_onekey_login");
                ((CheckBox) page.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
                page.findViewById(R.id.cnuser_onekey_login_btn).performClick();
            }
        }
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        // The test passes only once the success notice is recorded and the session is valid,
        // whichever path led there.
        assertTrue(api.checkSessionValid());
    }
}

/*
 * Exercises the new login SDK through the api object and helpers inherited from RegisterTestBase.
 * It covers password login, SMS login, logging in again with a stored session, logout and refused
 * input. Each test fills the login screen and waits for a CnmNotificationEnum notice such as login
 * success or cancel. It then reads the session state, account, employee and sid from api. The
 * @After step ends any login still in progress, so each test starts with none running.
 */
package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;
import com.milavan.cnlogin.biz.register.RegisterTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The new login SDK as the app's LoginAdapter is given it: login opens the SDK's login screen,
 * which logs in against the gateway stand-in and ends with the member session.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLoginImplTest extends RegisterTestBase {

    /** logout(true) opens the login screen again, as after a logout in the app; leaving it cancels that login, so the
     *  next test starts with no login running. */
    @After
    public void logOutAndLeaveTheLoginScreen() throws Exception {
        // Screens left by the test are destroyed before logout opens a fresh login screen.
        destroyScreens();
        api.logout(true);
        CnUserLoginActivity activity = openNext(CnUserLoginActivity.class);
        waitFor(() -> page(activity, "cnuser_pwd_login") != null);
        // Two back presses leave the login screen; the cancel notice then confirms that the login
        // was ended.
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_CANCEL));
    }

    /** Switches to the SMS page, has the code sent to the mobile and logs in with the code. */
    private static View smsLogin(CnUserLoginActivity activity, String mobile, String code) throws Exception {
        // The screen opens on the password page, so its switch button is what brings up the mobile
        // page used for the code login.
        page(activity, "cnuser_pwd_login").findViewById(R.id.cnuser_login_switch_smslogin).performClick();
        waitFor(() -> page(activity, "cnuser_mobile_login") != null);
        View page = page(activity, "cnuser_mobile_login");
        ((CheckBox) page.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
        ((EditText) page.findViewById(R.id.cnuser_mobileEdit)).setText(mobile);
        // With an empty mobile no code is requested, so the screen's own check for an empty number
        // is what the empty-mobile test reaches.
        if (mobile.length() > 0) {
            page.findViewById(R.id.cnuser_login_send_smscode_btn).performClick();
            TextView tip = page.findViewById(R.id.cnuser_send_sms_success_tip);
            // The helper waits for the sent-code tip to gain text, so the code is entered only
            // after the send request has answered.
            waitFor(() -> tip.getText().length() > 0);
        }
        ((EditText) page.findViewById(R.id.cnuser_register_sms_code_et)).setText(code);
        page.findViewById(R.id.cnuser_login_login_btn).performClick();
        return page;
    }

    @Test
    public void passwordLoginEndsWithTheMemberSession() throws Exception {
        assertFalse(api.checkSessionValid());
        CnUserLoginActivity activity = openLoginScreen();
        passwordLogin(activity, "13800000000", "station123");

        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        assertTrue(api.checkSessionValid());
        assertEquals(Long.valueOf(2088000000000001L), api.getCnAccountId());
        assertEquals(Long.valueOf(3001L), api.getCnEmployeeId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoginWithAStoredSessionLogsInAgainWithoutTheScreen() throws Exception {
        passwordLogin(openLoginScreen(), "13800000000", "station123");
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        String firstSid = api.getCnSid();

        api.login();

        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_AUTO_LOGIN_SUCCESS));
        assertTrue(api.checkSessionValid());
        // Differing from the first sid shows that the automatic login obtained a new session and
        // did not reuse the stored one.
        assertFalse(firstSid.equals(api.getCnSid()));
        // A null next started activity shows that this login call queued no login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void smsLoginEndsWithTheMemberSessionAndLogoutClearsIt() throws Exception {
        CnUserLoginActivity activity = openLoginScreen();
        smsLogin(activity, "13800000000", "123456");

        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        assertTrue(api.checkSessionValid());
        assertEquals(Long.valueOf(2088000000000001L), api.getCnAccountId());

        // logout(true) also reopens the login screen, which the @After step then leaves.
        api.logout(true);
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGOUT));
        assertFalse(api.checkSessionValid());
        assertNull(api.getCnAccountId());
        assertNull(api.getCnSid());
    }

    @Test
    public void wrongPasswordAndWrongCodeAreRefused() throws Exception {
        CnUserLoginActivity activity = openLoginScreen();
        passwordLogin(activity, "13800000000", "wrong-password");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("账号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(api.checkSessionValid());

        // Resetting the toasts means lastToast can only return a toast raised by the code attempt.
        ShadowToast.reset();
        smsLogin(activity, "13800000000", "654321");
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(api.checkSessionValid());
        assertFalse(noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));

        // leaving the screen cancels the login
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_CANCEL));
    }

    @Test
    public void anEmptyMobileIsCaughtByTheScreen() throws Exception {
        CnUserLoginActivity activity = openLoginScreen();
        smsLogin(activity, "", "123456");
        // Idling the main looper runs the click's queued work, so the toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cnUserBiz_verifyPhoneHint), lastToast());
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_CANCEL));
    }
}

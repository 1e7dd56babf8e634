/*
 * Extends RegisterTestBase for the shared api, login-screen helpers, waitFor and notice checks.
 * Each test first makes sure a session exists through login(). It then calls an account API whose
 * callback stores the result in an AtomicReference, waits until the result is set and checks it.
 * Success assertions carry the error message, so a failure shows the gateway's reason.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.init.LoginSdkApi;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.SwitchEmployeeManager;
import com.milavan.cnlogin.biz.register.RegisterTestBase;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** After a login: the account info query answers the logged-in account; switching employee renews the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends RegisterTestBase {

    /** Logs in on the login screen, unless an earlier test of this class already did. */
    private static void login() throws Exception {
        // A session left by an earlier test of the class counts, so the screen login runs only
        // when there is no valid session.
        if (api.checkSessionValid()) {
            return;
        }
        passwordLogin(openLoginScreen(), "13800000000", "station123");
        // The login counts as done once the success notification has been seen.
        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
    }

    @Test
    public void accountInfoOfTheLoggedInAccount() throws Exception {
        login();
        // The callback may run on another thread, so the result is handed over through an
        // AtomicReference.
        AtomicReference<ResponseResult<CnmAccountInfo>> answer = new AtomicReference<>();
        LoginSdkApi.getInstance().queryAccountInfo(answer::set);
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get().getErrorMessage(), answer.get().isSuccess());
        assertEquals(Long.valueOf(2088000000000001L), answer.get().getData().getAccountId());
    }

    @Test
    public void switchingEmployeeSavesTheNewSessionAndTellsTheApp() throws Exception {
        login();
        AtomicReference<ResponseResult<SessionInfo>> answer = new AtomicReference<>();
        // Switches the session to employee 3001.
        SwitchEmployeeManager.switchEmployee(3001L, answer::set);
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get().getErrorMessage(), answer.get().isSuccess());
        assertTrue(noticed(CnmNotificationEnum.CNM_NOTIFY_SWITCH_EMPLOYEE_SUCCESS));
        // The new session id is now the SDK's current id, and 3001 is the current employee id.
        assertEquals(answer.get().getData().getSessionId(), api.getCnSid());
        assertEquals(Long.valueOf(3001L), api.getCnEmployeeId());
    }
}

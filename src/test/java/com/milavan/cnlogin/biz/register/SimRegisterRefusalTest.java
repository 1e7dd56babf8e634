package com.milavan.cnlogin.biz.register;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register by SIM refuses a taken number at the submit and sends the user to the SMS register page. */
@RunWith(RobolectricTestRunner.class)
public class SimRegisterRefusalTest extends RegisterTestBase {

    @Test
    public void aTakenSimNumberIsRefusedAndSentToSmsRegister() throws Exception {
        CnRegisterActivity register = SimRegisterTest.openSimRegisterPage("13800000000");
        waitFor(() -> "该手机号已注册".equals(lastToast()));
        waitFor(() -> page(register, "cnuser_mobile_reg") != null);
        assertFalse(api.checkSessionValid());
    }
}

package com.milavan.cnlogin.biz.register;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register by SMS refuses a taken account and a wrong code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRefusalTest extends RegisterTestBase {

    @Test
    public void aTakenAccountAndAWrongCodeAreRefused() throws Exception {
        View page = openRegisterPage();
        sendCode(page, "13800000000");
        waitFor(() -> "该手机号已注册".equals(lastToast()));

        ShadowToast.reset();
        Thread.sleep(600); // the send button takes one click each half second
        sendCode(page, "13900000002");
        waitForCodeSent(page);
        register(page, "654321", "newpass1");
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(api.checkSessionValid());

    }

}

package com.milavan.cnlogin.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.login.presenter.OneKeyLoginPresenter;
import com.milavan.cnlogin.biz.login.viewer.OneKeyLoginViewer;
import com.milavan.cnlogin.biz.register.RegisterTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** SIM one-key login: the login screen opens on the one-key page with the SIM's masked number, whose button logs in. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest extends RegisterTestBase {

    @After
    public void removeSim() {
        // the SDK's number-auth service and the stand-in outlive this test: leave them with no SIM
        setSim(null);
    }

    @Test
    public void theSimNumberLogsInByOneKey() throws Exception {
        setSim("13800000000");

        api.login();
        CnUserLoginActivity login = openNext(CnUserLoginActivity.class);
        waitFor(() -> page(login, "cnuser_onekey_login") != null);
        View page = page(login, "cnuser_onekey_login");
        assertEquals("138****0000", ((TextView) page.findViewById(R.id.cnuser_onekey_login_account_tv)).getText().toString());
        ((CheckBox) page.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
        page.findViewById(R.id.cnuser_onekey_login_btn).performClick();

        waitFor(() -> noticed(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS));
        assertTrue(api.checkSessionValid());
    }

    @Test
    public void aSimTokenFailureAfterTheScreenClosedDoesNotCrash() {
        OneKeyLoginViewer viewer = (OneKeyLoginViewer) Proxy.newProxyInstance(OneKeyLoginViewer.class.getClassLoader(),
                new Class<?>[]{OneKeyLoginViewer.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? 0
                        : method.getReturnType() == String.class ? "" : null);
        OneKeyLoginPresenter presenter = new OneKeyLoginPresenter(viewer, new LoginParam());
        // the SIM token fails, and the user leaves the one-key page before the main thread runs the fallback
        presenter.onGetAuthTokenFail(600008, "no SIM");
        presenter.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

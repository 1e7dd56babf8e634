package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewLoginImplTest {

    private GatewayServer gateway;
    private final List<String> notices = new ArrayList<>();

    @Before
    public void setUp() {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void passwordLoginOpensTheScreenAndEndsWithTheMemberSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices.add(intent.getAction());
            }
        }, new IntentFilter(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS.name()));

        NewLoginImpl api = new NewLoginImpl(app, CNEnv.ONLINE);
        api.init(app);
        assertFalse(api.checkSessionValid());

        api.login();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CnUserLoginActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CnUserLoginActivity> controller = Robolectric.buildActivity(CnUserLoginActivity.class, started).setup();
        CnUserLoginActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.cnuser_login_password_et) != null);
        ((EditText) activity.findViewById(R.id.cnuser_login_account_et)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.cnuser_login_password_et)).setText("station123");
        ((CheckBox) activity.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
        activity.findViewById(R.id.cnuser_login_login_btn).performClick();

        waitFor(() -> notices.contains(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS.name()));
        assertTrue(api.checkSessionValid());
        assertEquals(Long.valueOf(2088000000000001L), api.getCnAccountId());
        assertEquals(Long.valueOf(3001L), api.getCnEmployeeId());
        assertNotNull(api.getCnSid());
        assertTrue(activity.isFinishing());
    }
}

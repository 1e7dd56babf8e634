/*
 * Exercises SsoLoginWrapper against a local GatewayServer whose URL is passed in the mtop.gateway
 * system property, with accounts seeded into the Robolectric AccountManager through shareSsoToken.
 * The shared listener turns each callback into a string in results, so tests check the callback
 * order by index. loginWithType must not run on the main thread, so the helper runs it on a worker
 * thread, waits for it, then idles the main looper so the posted UI work, such as the confirm
 * dialog, runs before the assertions. The tests cover the white-list update and token lifetime,
 * the confirm dialog, a gateway-named account of the other type with logout, and which activity
 * hosts the dialog.
 */
package com.taobao.android.ssologinwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.milavan.station.netcom.R;
import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginWrapperTest {

    private GatewayServer gateway;
    private Context context;
    private SsoLoginWrapper wrapper;
    private final List<String> results = new ArrayList<>();
    /**
     * A single thread, so each wrapper call made through loginWithType runs off the main thread
     * and one at a time. It is shut down in tearDown.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Records each callback as text. onConfirmUIShowed returns null, and the tests below still
     * find an SsoLoginConfirmDialog showing.
     */
    private final SsoLoginResultListener listener = new SsoLoginResultListener() {
        @Override
        public void onSsoLoginClicked(UserInfo userInfo) {
            results.add("login:" + userInfo.mNick + ":" + userInfo.mSsoToken);
        }

        @Override
        public void onFailedResult(String reason) {
            results.add(reason);
        }

        @Override
        public SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView confirmView) {
            results.add("confirm shown");
            return null;
        }
    };

    @Before
    public void setUp() {
        // Port 0 lets the server pick a free port. Its URL is handed over through the mtop.gateway
        // property.
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        context = RuntimeEnvironment.getApplication();
        // Supplies fixed values for the umid token, apdid and ttid.
        wrapper = new SsoLoginWrapper(context, new ISsoRemoteRequestParam() {
            @Override
            public String getUmidToken() {
                return "umid";
            }

            @Override
            public String getApdid() {
                return "apdid";
            }

            @Override
            public String getTtid() {
                return "ttid";
            }
        });
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts any login still running before the gateway stops.
        worker.shutdownNow();
        gateway.stop();
    }

    private void loginWithType(String accountType, boolean ui, Activity activity) throws Exception {
        // Future.get rethrows any exception thrown on the worker. It fails the test after 10
        // seconds instead of hanging.
        worker.submit(() -> {
            wrapper.loginWithType(accountType, ui, activity, listener);
            return null;
        }).get(10, TimeUnit.SECONDS);
        // Runs the callbacks the wrapper posted to the main looper before the caller makes its
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whiteListFromGatewaySetsTokenLifetime() throws Exception {
        wrapper.shareSsoToken("recent", "t1", wrapper.taobaoAccountType(), "OtherApp");
        wrapper.shareSsoToken("tenDaysOld", "t2", wrapper.taobaoAccountType(), "OtherApp");
        // Backdates the second account's timestamp by ten days so that a seven-day lifetime leaves
        // it out.
        AccountManager.get(context).setUserData(new Account("tenDaysOld", wrapper.taobaoAccountType()),
                "timestamp", String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)));
        assertEquals(2, wrapper.getSsoUserInfos().size());

        // The update runs asynchronously. The loop polls every 20 ms, for at most 10 seconds,
        // until pretimestamp is non-zero, and then the other stored values are checked.
        wrapper.asyncUpdateWhiteList();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long end = System.currentTimeMillis() + 10000;
        while (prefs.getLong("pretimestamp", 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("1", prefs.getString("remoteversion", null));
        // ssotimestamp holds the lifetime as a duration in milliseconds: 7 days is 604800000.
        assertEquals(TimeUnit.DAYS.toMillis(7), prefs.getLong("ssotimestamp", 0));
        assertTrue(context.getSharedPreferences(context.getPackageName() + SsoLoginWrapper.SHARED_PREFS_SSO, Context.MODE_PRIVATE)
                .getStringSet("signatures", null).contains("station-app-signature"));
        List<UserInfo> valid = wrapper.getSsoUserInfos();
        // Worked example: recent is newer than 7 days and is kept, while tenDaysOld is 10 days old
        // and is dropped.
        assertEquals(1, valid.size());
        assertEquals("recent", valid.get(0).mNick);
    }

    @Test
    public void loginConfirmsAccountSharedByAnotherApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loginWithType(wrapper.taobaoAccountType(), true, activity);
        // With no shared account, the listener gets only this failure reason.
        assertEquals("sso:no_acount_matched", results.get(0));

        wrapper.shareSsoToken("station", "tok", wrapper.taobaoAccountType(), "OtherApp");
        loginWithType(wrapper.taobaoAccountType(), true, activity);
        assertEquals("confirm shown", results.get(1));
        // The confirm dialog is the latest one. Clicking its confirm button reports the nick and
        // the token.
        SsoLoginConfirmDialog dialog = (SsoLoginConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sso_login_confirm).performClick();
        assertEquals("login:station:tok", results.get(2));

        // Called straight from the test's main thread, loginWithType throws
        // CalledFromWrongThreadException.
        try {
            wrapper.loginWithType(wrapper.taobaoAccountType(), true, activity, listener);
            fail();
        } catch (CalledFromWrongThreadException expected) {
        }
    }

    @Test
    public void otherTypeAccountIsNamedByGatewayAndLogsOut() throws Exception {
        // Only an account of the alipayAccountType() type exists, yet a taobao-type login without
        // UI succeeds. It reports the nick the gateway returns and the shared token.
        wrapper.shareSsoToken("payer", "alitok", wrapper.alipayAccountType(), "OtherApp");
        loginWithType(wrapper.taobaoAccountType(), false, Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("login:驿站测试:alitok", results.get(0));

        // logout returns true when it removes the account, and false the second time because
        // nothing is left to remove.
        assertTrue(wrapper.logout("payer", wrapper.alipayAccountType()));
        assertTrue(wrapper.getSsoUserInfos().isEmpty());
        assertTrue(!wrapper.logout("payer", wrapper.alipayAccountType()));
    }

    @Test
    public void confirmDialogOpensOnTheActivityThatAsks() throws Exception {
        wrapper.shareSsoToken("station", "tok", wrapper.taobaoAccountType(), "OtherApp");
        loginWithType(wrapper.taobaoAccountType(), true, Robolectric.buildActivity(Activity.class).setup().get());
        // The first dialog is dismissed before a second activity asks for login.
        ShadowDialog.getLatestDialog().dismiss();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        loginWithType(wrapper.taobaoAccountType(), true, second);
        SsoLoginConfirmDialog dialog = (SsoLoginConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity passed to the second call, not the first one.
        assertEquals(second, ((android.content.ContextWrapper) dialog.getContext()).getBaseContext());
    }
}

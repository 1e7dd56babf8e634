/*
 * Runs MultiAccountActivity against a local GatewayServer after two real password logins, so the
 * session file holds two saved accounts and the second login is the current one. The list fills
 * asynchronously, so openList and the checks poll with await, which idles the main looper between
 * tries. Tests switch to the older account and expect a new sid and a reordered list, spoil the
 * older account's auto-login token to force the login screen, and delete an account through the
 * long-click dialog. tearDown resets the old SDK's login hooks, its sessions and the system
 * properties, and stops the gateway.
 */
package com.taobao.login4android.membercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.membercenter.R;

import com.milavan.cnloginsdk.CNLoginSDK;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;

import gateway.GatewayServer;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The saved-account screen lists the accounts logged in on this device and switches to one against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class MultiAccountFragmentTest {
    /**
     * These are the user ids the assertions expect for the first and the second login.
     */
    private static final String FIRST_ID = "2088000000000001";
    private static final String SECOND_ID = "2088000000000002";

    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        // Sets the app key read at index 0, which is the first index passed to setAppKeyIndex
        // below.
        System.setProperty("securityguard.appkey.0", "12345678");
        // the old login SDK as the app starts it: it follows each login with its own session
        CNLoginSDK.getInstance(RuntimeEnvironment.getApplication()).setAppKeyIndex(0, 1, 2);
        CNLoginSDK.getInstance(RuntimeEnvironment.getApplication()).initSDK("station@android", "1.0.0");
        // Order matters: the second login becomes current and is listed first, as the tests below
        // assume.
        login("13800000000", "station123");
        login("13800000001", "station456");
    }

    @After
    public void tearDown() {
        // Resets the RemoteLogin implementation for both helper instances and clears the old SDK's
        // sessions, so no session carries into the next test.
        RemoteLogin.setLoginImpl(CnmMtopHelper.instance(RuntimeEnvironment.getApplication()), null);
        RemoteLogin.setLoginImpl(CnmMtopHelper.instance4Havana(RuntimeEnvironment.getApplication(), null), null);
        CNSessionManager.getInstance().clear();
        System.clearProperty("mtop.gateway");
        System.clearProperty("securityguard.appkey.0");
        gateway.stop();
    }

    @Test
    public void listsSavedAccountsAndSwitchLogsIntoTheChosenOne() throws Exception {
        // The current account's sid, kept to compare with the sid after the switch.
        String secondSid = Login.getSid();
        final ListView list = openList();
        // Rows are ordered newest login first, so row 0 is the second account and row 1 is the
        // first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("驿站二号", rowText(list, 0));
        assertEquals("驿站测试", rowText(list, 1));

        // Clicking row 1 switches to the first account. The switch finishes in the background,
        // which is why the test polls.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return FIRST_ID.equals(Login.getUserId());
            }
        });
        assertNotNull(Login.getSid());
        assertNotEquals(secondSid, Login.getSid());
        // the list is read again: the switched-to account is now the latest
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "驿站测试".equals(rowText(list, 0));
            }
        });
    }

    @Test
    public void refusedTokenOpensLoginWithTheTargetAccount() throws Exception {
        SessionModel first = SecurityGuardManagerWraper.getSessionListFromFile().sessionModels.get(1);
        first.autoLoginToken = "stale";
        SecurityGuardManagerWraper.putSessionModelToFile(first);
        ListView list = openList();
        assertEquals("驿站测试", rowText(list, 0));

        // Auto-login with the stale token is refused, so the screen starts UserLoginActivity
        // instead of switching, and the current user stays the second account.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued so that getNextStartedActivity can read it below.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && UserLoginActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The login param extra carries the target account's display name.
        assertTrue(login.getStringExtra("key_loginParam").contains("驿站测试"));
        assertEquals(SECOND_ID, Login.getUserId());
    }

    @Test
    public void deletingRemovesOtherAccountsButNotTheCurrentOne() throws Exception {
        ListView list = openList();
        // A long click on row 0, the current account, shows no dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Row 1 is the other account. Confirming the dialog removes it from both the list and the
        // session file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion work posted to the main looper before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, SecurityGuardManagerWraper.getSessionListFromFile().sessionModels.size());
        assertEquals(SECOND_ID, SecurityGuardManagerWraper.getSessionListFromFile().sessionModels.get(0).userId);
    }

    /**
     * setup creates, starts and resumes the activity. The adapter is set later, so the method
     * waits for it.
     */
    private ListView openList() throws Exception {
        Activity activity = Robolectric.buildActivity(MultiAccountActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.accountListView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    private static String rowText(ListView list, int position) {
        // Each row view is cast to TextView. getView is called with no convertView, so it builds a
        // fresh row.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private void login(String loginId, String password) throws Exception {
        LoginParam param = new LoginParam();
        param.loginAccount = loginId;
        param.loginPassword = password;
        // A one-element array lets the anonymous callback hand the response back to this method.
        final RpcResponse<?>[] answer = new RpcResponse<?>[1];
        LoginController.getInstance().passwordLogin(param, new LoginController.RpcCallback() {
            public void onResult(RpcResponse<LoginReturnData> response) {
                answer[0] = response;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // Fails with the gateway's code and message when no return value came back.
        assertNotNull(answer[0].code + " " + answer[0].message, answer[0].returnValue);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Finishing the login through onLoginSuccess on a throwaway activity saves the session, so
        // it shows up in the account list.
        LoginController.getInstance().onLoginSuccess(host, (LoginReturnData) answer[0].returnValue);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper each time so the callbacks
     * posted there run. It fails with "timed out" otherwise.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

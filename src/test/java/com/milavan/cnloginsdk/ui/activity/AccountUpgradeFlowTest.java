/*
 * Walks AccountUpgradeActivity through each of its branches. Each test logs in through CnSdkRun,
 * then sets gateway.* and related system properties to pick the gateway's answers, and taps
 * through the step fragments. Every step appears only after a request returns, so each check waits
 * on the view id of the next step. The settings list records every property set, and tearDown
 * clears them before stopping the run. The helpers upgradeScreen, tap, smsCode and toMobileAuth
 * chain together into the common paths.
 */
package com.milavan.cnloginsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.CnSdkRun;
import com.milavan.cnloginsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account upgrade, each path through its steps, against the gateway stand-in (its answers chosen by gateway.* vars). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountUpgradeFlowTest {
    /**
     * Setting this property to an auth code lets the Alipay bind step succeed in the tests that
     * set it; the test that leaves it unset expects the failure toast instead.
     */
    private static final String ALIPAY_GRANTS = "sns.authCode.PLATFORM_ALIPAY3";
    private CnSdkRun run;
    /**
     * Names of the system properties set during the current test. They are cleared in tearDown so
     * that a gateway answer chosen in one test cannot leak into the next.
     */
    private final List<String> settings = new ArrayList<>();

    @Before
    public void setUp() {
        run = new CnSdkRun();
    }

    @After
    public void tearDown() {
        for (String name : settings) {
            System.clearProperty(name);
        }
        run.stop();
    }

    /**
     * Sets a property and records its name for clearing; setting a property directly would skip
     * that cleanup.
     */
    private void set(String name, String value) {
        System.setProperty(name, value);
        settings.add(name);
    }

    /** The upgrade screen as the SDK opens it (no extras), at its first step. */
    private AccountUpgradeActivity upgradeScreen() throws Exception {
        // Built without extras, as the SDK opens it. The yes button exists only once the first
        // step's fragment is in place, so the wait marks the start of the flow.
        AccountUpgradeActivity screen = Robolectric.buildActivity(AccountUpgradeActivity.class).setup().get();
        await(screen, R.id.cnloginsdk_account_upgrade_yes);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T await(AccountUpgradeActivity screen, int id) throws Exception {
        CnSdkRun.waitFor(() -> screen.findViewById(id) != null);
        return (T) screen.findViewById(id);
    }

    private static String text(AccountUpgradeActivity screen, int id) throws Exception {
        return ((TextView) await(screen, id)).getText().toString();
    }

    /** The web page the screen opens last (the login screen that run.login() opened stands before it in the list). */
    private static ShadowActivity.IntentForResult verificationPage(AccountUpgradeActivity screen) throws Exception {
        // Peeks so that nothing is consumed while waiting, until the next recorded
        // start-for-result is an ACTION_VIEW intent; then it removes that intent and returns it.
        CnSdkRun.waitFor(() -> {
            ShadowActivity.IntentForResult last = shadowOf(screen).peekNextStartedActivityForResult();
            return last != null && Intent.ACTION_VIEW.equals(last.intent.getAction());
        });
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static void tap(AccountUpgradeActivity screen, int id) {
        // Clicks and then idles the main looper, so handlers posted by the click run before the
        // caller inspects the screen.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the gateway for an SMS code on the current step, waits for it and enters it. */
    private static void smsCode(AccountUpgradeActivity screen) throws Exception {
        tap(screen, R.id.cnloginsdk_send_sns_code_btn);
        // The current step is whichever fragment sits in the content frame.
        Fragment step = screen.getSupportFragmentManager().findFragmentById(R.id.cnloginsdk_account_upgrade_content_frame);
        // The step keeps the code the gateway sent in its private mCnSnsCode field. Reading that
        // field by reflection tells the test the send request has returned before it types a code.
        java.lang.reflect.Field sent = step.getClass().getDeclaredField("mCnSnsCode");
        sent.setAccessible(true);
        CnSdkRun.waitFor(() -> sent.get(step) != null);
        ((EditText) screen.findViewById(R.id.cnloginsdk_send_sns_code_input)).setText("123456");
    }

    /** From the first step through the Alipay grant to the mobile check's step. */
    private AccountUpgradeActivity toMobileAuth() throws Exception {
        set(ALIPAY_GRANTS, "alipay-auth-code");
        AccountUpgradeActivity screen = upgradeScreen();
        tap(screen, R.id.cnloginsdk_account_upgrade_yes);
        tap(screen, R.id.cnloginsdk_bind_alipay_yes);
        // Reaching the mobile check step shows the logged-in account's mobile.
        assertEquals("13800000000", text(screen, R.id.cnloginsdk_current_mobile));
        return screen;
    }

    @Test
    public void aLoginThatOffersTheUpgradeOpensItAndGoingOnWithoutItCompletesTheLogin() throws Exception {
        set("gateway.employeeAccountNeedUpgrade", "1");
        // The gateway flag makes the login stop at the upgrade screen, so the login callback must
        // stay silent until the user declines.
        List<String> sids = new ArrayList<>();
        run.submitLogin(sids);
        // The upgrade activity is started from the application context, so it appears in the app
        // shadow's started list.
        CnSdkRun.waitFor(() -> shadowOf(run.app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(run.app).getNextStartedActivity();
        assertEquals(AccountUpgradeActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(sids.isEmpty());

        AccountUpgradeActivity screen = Robolectric.buildActivity(AccountUpgradeActivity.class, opened).setup().get();
        await(screen, R.id.cnloginsdk_account_upgrade_no);
        // Declining the upgrade completes the pending login: the current sid reaches the callback
        // and the screen finishes.
        tap(screen, R.id.cnloginsdk_account_upgrade_no);
        assertTrue(screen.isFinishing());
        assertEquals(CNLoginManager.getCnSid(), sids.get(0));
    }

    @Test
    public void withoutAnAlipayAppTheAlipayBindStopsWithATip() throws Exception {
        // ALIPAY_GRANTS is not set here, so the bind step gets no auth code and has to end with
        // the failure toast.
        run.login();
        AccountUpgradeActivity screen = upgradeScreen();
        tap(screen, R.id.cnloginsdk_account_upgrade_yes);
        tap(screen, R.id.cnloginsdk_bind_alipay_yes);
        assertEquals(run.app.getString(R.string.cnloginsdk_alipay_auth_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeBindsAlipayChecksTheMobileBySmsUpdatesItAndLogsOutToLogInAgain() throws Exception {
        run.login();
        AccountUpgradeActivity screen = toMobileAuth();
        // The SMS code is entered on the mobile check step; checking it leads to the success page,
        // which shows the unchanged mobile.
        smsCode(screen);
        tap(screen, R.id.cnloginsdk_mobile_check_btn);
        assertEquals("13800000000", text(screen, R.id.cnloginsdk_account_upgrade_success_mobile));

        // Leaving the success page logs out, so the user logs in again with the upgraded account;
        // that is why the sid is null.
        tap(screen, R.id.cnloginsdk_account_upgrade_success_login);
        assertTrue(screen.isFinishing());
        assertNull(CNLoginManager.getCnSid());
    }

    @Test
    public void aNewMobileIsUpdatedOrOfferedToBeTakenFromItsOtherOwner() throws Exception {
        run.login();
        AccountUpgradeActivity screen = toMobileAuth();
        // Changing the mobile first asks for the new number and then for an SMS code sent to it.
        tap(screen, R.id.cnloginsdk_change_mobile_btn);
        ((EditText) await(screen, R.id.cnloginsdk_common_mobile_input)).setText("13900000000");
        smsCode(screen);
        tap(screen, R.id.cnloginsdk_new_mobile_check_btn);
        assertEquals("13900000000", text(screen, R.id.cnloginsdk_account_upgrade_success_mobile));

        set("gateway.mobileOtherOwner", "{\"mobile\":\"13800000001\",\"name\":\"驿站二号\",\"idCard\":\"3301**********0002\"}");
        // A second pass with gateway.mobileOtherOwner set. The new number belongs to another
        // account, so the flow shows that owner's name and offers to take the number over.
        screen = toMobileAuth();
        tap(screen, R.id.cnloginsdk_change_mobile_btn);
        ((EditText) await(screen, R.id.cnloginsdk_common_mobile_input)).setText("13800000001");
        smsCode(screen);
        tap(screen, R.id.cnloginsdk_new_mobile_check_btn);
        assertEquals("驿站二号", text(screen, R.id.cnloginsdk_binded_account_name));
        // Taking the number over ends on the same success page, now showing that number.
        tap(screen, R.id.cnloginsdk_grab_current_mobile);
        assertEquals("13800000001", text(screen, R.id.cnloginsdk_account_upgrade_success_mobile));
    }

    @Test
    public void severalAccountsOfTheAlipayIdentityAreOfferedToChooseFrom() throws Exception {
        run.login();
        set("gateway.alipayAuthStatus", "DISPLAY_ACCOUNTINFO");
        set(ALIPAY_GRANTS, "alipay-auth-code");
        // With the DISPLAY_ACCOUNTINFO status, the bind step lists the accounts of the Alipay
        // identity; the gateway offers two of them.
        AccountUpgradeActivity screen = upgradeScreen();
        tap(screen, R.id.cnloginsdk_account_upgrade_yes);
        tap(screen, R.id.cnloginsdk_bind_alipay_yes);
        ListView accounts = await(screen, R.id.cnloginsdk_multi_account_list);
        assertEquals(2, accounts.getAdapter().getCount());
        // performItemClick takes the row view, its position and its id. Picking row 1 and then
        // confirming continues to the mobile check.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        tap(screen, R.id.cnloginsdk_multi_account_selected_one);
        assertEquals("13800000000", text(screen, R.id.cnloginsdk_current_mobile));

        // A fresh screen under the same settings, this time refusing every account, must end on
        // the tip that no account was chosen.
        screen = upgradeScreen();
        tap(screen, R.id.cnloginsdk_account_upgrade_yes);
        tap(screen, R.id.cnloginsdk_bind_alipay_yes);
        await(screen, R.id.cnloginsdk_multi_account_not);
        tap(screen, R.id.cnloginsdk_multi_account_not);
        assertEquals(run.app.getString(R.string.cnloginsdk_no_choose_account), text(screen, R.id.cnloginsdk_check_failed_tip));
    }

    @Test
    public void anAlipayBoundToAnotherAccountIsTakenOverBeforeTheMobileCheck() throws Exception {
        run.login();
        set("gateway.alipayAuthStatus", "CHANGE_ALIPAY");
        set(ALIPAY_GRANTS, "alipay-auth-code");
        // With CHANGE_ALIPAY, the Alipay account is already bound elsewhere; the screen shows that
        // binding and offers to take it over before the mobile check.
        AccountUpgradeActivity screen = upgradeScreen();
        tap(screen, R.id.cnloginsdk_account_upgrade_yes);
        tap(screen, R.id.cnloginsdk_bind_alipay_yes);
        assertEquals("13800000001", text(screen, R.id.cnloginsdk_alipay_binded_alipay));
        tap(screen, R.id.cnloginsdk_grab_current_alipay_btn);
        assertEquals("13800000000", text(screen, R.id.cnloginsdk_current_mobile));
    }

    @Test
    public void anExistingIdentityIsConfirmedOnTheVerificationPage() throws Exception {
        run.login();
        set("gateway.upgradeIdentityId", "3301**********0001");
        // An identity id from the gateway makes the first step show the existing identity and ask
        // for it to be confirmed on a web verification page.
        AccountUpgradeActivity screen = upgradeScreen();
        tap(screen, R.id.cnloginsdk_account_upgrade_yes);
        assertEquals("3301**********0001", text(screen, R.id.cnloginsdk_exist_account_id));
        tap(screen, R.id.cnloginsdk_check_btn);
        ShadowActivity.IntentForResult page = verificationPage(screen);
        // The screen starts the check with request code 100 and the gateway's /h5/iv/verify.html
        // page.
        assertEquals(100, page.requestCode);
        assertEquals(run.gateway.url() + "/h5/iv/verify.html", page.intent.getDataString());
        // Result code 0x102 together with a havana_iv_token extra leads the screen on to the
        // mobile step.
        shadowOf(screen).receiveResult(page.intent, 0x102, new Intent().putExtra("havana_iv_token", "iv-token"));
        assertEquals("13800000000", text(screen, R.id.cnloginsdk_current_mobile));

        AccountUpgradeActivity failed = upgradeScreen();
        tap(failed, R.id.cnloginsdk_account_upgrade_yes);
        await(failed, R.id.cnloginsdk_check_btn);
        tap(failed, R.id.cnloginsdk_check_btn);
        // The same result code without a token must show the identify-failed tip instead.
        shadowOf(failed).receiveResult(verificationPage(failed).intent, 0x102, new Intent());
        assertEquals(run.app.getString(R.string.cnloginsdk_identify_failed), text(failed, R.id.cnloginsdk_check_failed_tip));
    }

    @Test
    public void aWrongIdentityIsMendedByTheMobileCodeAndAnotherAlipay() throws Exception {
        run.login();
        set("gateway.upgradeIdentityId", "3301**********0001");
        set(ALIPAY_GRANTS, "alipay-auth-code");
        AccountUpgradeActivity screen = upgradeScreen();
        tap(screen, R.id.cnloginsdk_account_upgrade_yes);
        // Choosing to update the identity leads to the mobile step instead of the verification
        // page.
        await(screen, R.id.cnloginsdk_update_btn);
        tap(screen, R.id.cnloginsdk_update_btn);
        await(screen, R.id.cnloginsdk_current_mobile);
        smsCode(screen);
        tap(screen, R.id.cnloginsdk_mobile_check_btn);
        assertEquals("13800000000", text(screen, R.id.cnloginsdk_account_upgrade_success_mobile));
    }

    @Test
    public void anInnerEmployeeCannotUpgradeAndAForcedUpgradeThenLogsOut() throws Exception {
        run.login();
        set("gateway.upgradeNeed", "forceUpgrade");
        set("gateway.upgradeIdentityId", "3301**********0001");
        set("gateway.upgradeBucEmployee", "true");
        // forceUpgrade combined with the inner-employee flag makes the first step refuse with a
        // tip and turn its continue button into a logout.
        AccountUpgradeActivity screen = upgradeScreen();
        tap(screen, R.id.cnloginsdk_account_upgrade_yes);
        assertEquals(run.app.getString(R.string.cnloginsdk_inner_employee_tip), text(screen, R.id.cnloginsdk_check_failed_tip));
        TextView button = (TextView) screen.findViewById(R.id.cnlogisdk_continue_login_btn);
        assertEquals(run.app.getString(R.string.cnloginsdk_logout), button.getText().toString());
        // Because the upgrade is forced, the only way onward is a logout, which leaves no sid.
        tap(screen, R.id.cnlogisdk_continue_login_btn);
        assertNull(CNLoginManager.getCnSid());
    }

    @Test
    public void anAccountThatNeedsNoUpgradeEndsTheScreen() throws Exception {
        run.login();
        set("gateway.upgradeNeed", "notUpgrade");
        // Built directly instead of through upgradeScreen, because no first step ever appears:
        // with notUpgrade the activity finishes on its own.
        AccountUpgradeActivity screen = Robolectric.buildActivity(AccountUpgradeActivity.class).setup().get();
        CnSdkRun.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertNull(screen.findViewById(R.id.cnloginsdk_account_upgrade_yes));
    }
}

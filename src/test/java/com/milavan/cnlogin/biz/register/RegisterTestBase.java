/*
 * Base for the Robolectric tests that drive the login SDK's screens through NewLoginImpl. setUp
 * starts a GatewayServer, points the SDK at it through the mtop.gateway property and marks the
 * privacy notice as agreed. On the first run only, it also creates the shared api and a receiver
 * that records every CnmNotificationEnum broadcast. Tests move between screens with openNext,
 * which takes the activity start the SDK queued and builds that activity. They reach fragments by
 * tag with page and poll with waitFor, which keeps running the main looper so queued UI work
 * completes.
 */
package com.milavan.cnlogin.biz.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.service.NumberAuthService;
import com.milavan.cnlogin.base.service.sim.SimConfig;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;
import com.milavan.netcom.login.NewLoginImpl;
import com.milavan.netcom.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import gateway.GatewayServer;

/**
 * Starts the new login SDK as the app's LoginAdapter is given it, against the gateway stand-in, and drives its screens
 * (the login screen, and the SMS register page from its register link).
 */
@Config(application = Application.class)
public abstract class RegisterTestBase {

    /**
     * Static and created only on the first setUp; later tests reuse it and only call init again.
     */
    protected static NewLoginImpl api;
    /**
     * Action names of the notices received. Cleared at each setUp, so noticed only sees the
     * current test's notices, while the receiver registered once keeps adding to this same list.
     */
    private static final List<String> notices = new CopyOnWriteArrayList<>();
    /**
     * Controllers of the activities built by openNext, kept so that tearDown can take each one
     * through pause, stop and destroy.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private GatewayServer gateway;

    @Before
    public void setUp() {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        notices.clear();
        // the user agreed to the privacy notice, which the app asks before any login
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).saveStorage(SharedPreUtils.HAS_AUTHORIZE_ALERT, true);
        // The receiver is registered only together with the first api, so it is never registered
        // twice and each broadcast is recorded once.
        if (api == null) {
            Application app = RuntimeEnvironment.getApplication();
            IntentFilter filter = new IntentFilter();
            // Every enum name is added as an action, so any notice the SDK broadcasts under its
            // name is recorded.
            for (CnmNotificationEnum notice : CnmNotificationEnum.values()) {
                filter.addAction(notice.name());
            }
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notices.add(intent.getAction());
                }
            }, filter);
            api = new NewLoginImpl(app, CNEnv.ONLINE);
        }
        api.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Destroying the screens first leaves no activity from this test behind for the next one.
        destroyScreens();
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    /** The screens a test opened are destroyed, as the system would. */
    protected static void destroyScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            // setup left each activity resumed, so this is the lifecycle order needed to tear it
            // down.
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 3000 rounds of idle, check, sleep 10 ms, so the wait gives up after at least 30
        // seconds. Idling before each check lets posted main-thread work, such as fragment commits
        // and callbacks, run first.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // The failure message includes the latest toast and dialog, which show what the screen
        // last told the user.
        throw new AssertionError("timed out; last toast: " + lastToast() + " dialog: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    protected static <T extends AppCompatActivity> T openNext(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent queued and the next call removes it, so each openNext consumes
        // exactly one activity start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails the test if the SDK started a different activity from the one the caller expects.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the SDK's own intent,
        // so that intent's extras reach the activity.
        ActivityController<T> screen = Robolectric.buildActivity(type, started).setup();
        screens.add(screen);
        return screen.get();
    }

    protected static View page(AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null until a fragment with this tag has been added, which is why callers poll for
        // page(...) != null before they use it.
        return fragment == null ? null : fragment.getView();
    }

    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with no custom view falls back to Robolectric's recorded text. The SDK's custom
        // toast keeps its message in toastMsgTv.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.toastMsgTv)).getText().toString();
    }

    /** login() as the splash calls it, and the login screen it opens with its first page. */
    protected static CnUserLoginActivity openLoginScreen() throws Exception {
        api.login();
        CnUserLoginActivity activity = openNext(CnUserLoginActivity.class);
        // The password page must exist before the screen is handed back, because passwordLogin and
        // openRegisterPage look it up by tag.
        waitFor(() -> page(activity, "cnuser_pwd_login") != null);
        return activity;
    }

    protected static void passwordLogin(CnUserLoginActivity activity, String account, String password) {
        View page = page(activity, "cnuser_pwd_login");
        ((EditText) page.findViewById(R.id.cnuser_login_account_et)).setText(account);
        ((EditText) page.findViewById(R.id.cnuser_login_password_et)).setText(password);
        ((CheckBox) page.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
        page.findViewById(R.id.cnuser_login_login_btn).performClick();
    }

    /** Puts a SIM with this number in the phone (null: no SIM) and starts the SDK's number auth on it. */
    protected static void setSim(String number) {
        Application app = RuntimeEnvironment.getApplication();
        // Both phone permissions are granted so that the number set on the telephony shadow can be
        // read; a null number clears it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
        SimConfig config = new SimConfig();
        // setBlockWithoutCache is true only when a number is given.
        config.setBlockWithoutCache(number != null);
        // The shared NumberAuthService is initialized again so it takes up the new SIM state.
        // Because the service is shared, tests that set a SIM reset it with setSim(null)
        // afterwards.
        ServiceFactory.getService(NumberAuthService.class).init(config);
    }

    /** The login screen's register link opens the SMS register page. */
    protected static View openRegisterPage() throws Exception {
        CnUserLoginActivity login = openLoginScreen();
        // The register link sits on the password page, so this step relies on openLoginScreen
        // having waited for that page.
        page(login, "cnuser_pwd_login").findViewById(R.id.cnuser_reg_tv).performClick();
        CnRegisterActivity register = openNext(CnRegisterActivity.class);
        waitFor(() -> page(register, "cnuser_mobile_reg") != null);
        View page = page(register, "cnuser_mobile_reg");
        ((CheckBox) page.findViewById(R.id.cnuser_reg_checkbox)).setChecked(true);
        return page;
    }

    protected static void sendCode(View page, String mobile) {
        ((EditText) page.findViewById(R.id.cnuser_register_mobile_et)).setText(mobile);
        // Only types the number and clicks. Callers wait themselves, either with waitForCodeSent
        // or for a toast.
        page.findViewById(R.id.cnuser_register_send_smscode_btn).performClick();
    }

    protected static void waitForCodeSent(View page) throws Exception {
        TextView tip = page.findViewById(R.id.cnuser_send_sms_success_tip);
        String sent = RuntimeEnvironment.getApplication().getString(R.string.cnUserBiz_smsSendSuccess);
        // The tip must be visible and its text must equal the send-success string. A tip that is
        // visible with other text does not count as sent.
        waitFor(() -> tip.getVisibility() == View.VISIBLE && sent.contentEquals(tip.getText()));
    }

    protected static void register(View page, String code, String password) {
        ((EditText) page.findViewById(R.id.cnuser_register_sms_code_et)).setText(code);
        ((EditText) page.findViewById(R.id.cnuser_register_password_et)).setText(password);
        page.findViewById(R.id.cnuser_register_reg_btn).performClick();
    }

    protected static boolean noticed(CnmNotificationEnum notice) {
        // Matches by enum name, since the receiver stores each intent's action.
        return notices.contains(notice.name());
    }
}

/*
 * Exercises CNLoginManager's static calls other than login and logout with CnSdkRun, which
 * supplies the application, a gateway and a login helper. Callbacks put asynchronous results into
 * the results list: a success adds its data object, a failure adds its integer code. await polls
 * until an item exists and removes the first. Calls that open screens are checked through the
 * shadow application's queue of started activities, and broadcasts through LocalBroadcastManager
 * receivers.
 */
package com.milavan.cnloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.config.CnAccountBindTypeEnum;
import com.milavan.cnloginsdk.constant.AlipayErrorEnum;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cnloginsdk.network.responseData.CnAccountBindInfoDTO;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.milavan.cnloginsdk.ui.activity.AccountActivity;
import com.milavan.cnloginsdk.ui.activity.AlipayAuthorizeActivity;
import com.milavan.cnloginsdk.ui.activity.AlipayScanBindActivity;
import com.milavan.cnloginsdk.ui.activity.CompanyDetailActivity;
import com.milavan.cnloginsdk.ui.activity.RecognizeActivity;
import com.milavan.cnloginsdk.ui.activity.SwitchCompanyActivity;
import com.milavan.cnloginsdk.ui.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** CNLoginManager's jobs besides login and logout, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNLoginManagerJobsTest {
    /**
     * Created fresh in each setUp and stopped in tearDown.
     */
    private CnSdkRun run;
    private Application app;
    /**
     * Shared by every callback in a test, so successes and failure codes land in one list in the
     * order they arrive.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        run = new CnSdkRun();
        app = run.app;
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Generic, so that one helper serves every CNCommonCallBack type the manager takes.
     */
    private <T> CNCommonCallBack<T> collect() {
        return new CNCommonCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                results.add(data);
            }

            @Override
            public void onFailure(int code, String message) {
                results.add(code);
            }
        };
    }

    /**
     * Removing the first item returns results in the order they arrived. Each test issues its
     * calls one at a time, so each await pairs with the call just made. Fails through waitFor if
     * nothing arrives.
     */
    private Object await() throws Exception {
        CnSdkRun.waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Removes the next start queued on the application and returns its activity class name.
     */
    private String startedScreen(Context context) {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void navBySceneOpensTheScreenOfEachScene() {
        // Each scene name maps to one activity. Checking right after each call expects navByScene
        // to have queued the start before it returns.
        CNLoginManager.navByScene(app, "SwitchCompany");
        assertEquals(SwitchCompanyActivity.class.getName(), startedScreen(app));
        CNLoginManager.navByScene(app, "CompanyDetail");
        assertEquals(CompanyDetailActivity.class.getName(), startedScreen(app));
        CNLoginManager.navByScene(app, "UserInfo");
        assertEquals(UserInfoActivity.class.getName(), startedScreen(app));
        CNLoginManager.navByScene(app, "AccountList");
        assertEquals(AccountActivity.class.getName(), startedScreen(app));
        CNLoginManager.navByScene(app, "Recognize");
        assertEquals(RecognizeActivity.class.getName(), startedScreen(app));
    }

    @Test
    public void accountQueriesAndCompanySwitchAfterALogin() throws Exception {
        // The session id from the login is kept so the company switch below can be shown to keep
        // it.
        String sid = run.login();

        CNLoginManager.asyncCnAvatarUrl(app, new CnLoginCallback<String>() {
            @Override
            public void onSuccess(String url) {
                results.add(url);
            }

            @Override
            public void onFailure(int code, String message) {
                results.add(code);
            }
        });
        // The avatar URL is built on the gateway's address, so it is compared with
        // run.gateway.url().
        assertEquals(run.gateway.url() + "/h5/avatar.png", await());

        CNLoginManager.asyncCnUserInfo(app, collect());
        assertEquals("13800000000", ((CnUserInfo) await()).getLoginId());
        // Besides reaching the callback, the fetched info is cached in CNLoginManager and read
        // back synchronously here; line-for-line the same holds for the full info below.
        assertEquals("13800000000", CNLoginManager.getCnUserInfo().getMobile());

        CNLoginManager.asynCnFullInfo(app, collect());
        CnFullInfo full = (CnFullInfo) await();
        assertEquals("驿站测试", full.getCnCompanyInfos().get(0).getEnterpriseName());
        assertEquals(full, CNLoginManager.getCnFullInfo());

        CNLoginManager.switchCompany(app, 3001L, collect());
        CnLoginInfo switched = (CnLoginInfo) await();
        // Switching to employee 3001 keeps the same session id and updates the cached employee id
        // and login info.
        assertEquals(sid, switched.getSessionId());
        assertEquals(Long.valueOf(3001L), CNLoginManager.getCnEmployeeId());
        assertEquals(switched, CNLoginManager.getCnLoginInfo());

        CNLoginManager.switchCompany(app, null, collect());
        // A null company id fails with code 186008 instead of giving a result object, so await
        // returns an Integer.
        assertEquals(186008, await());

        CNLoginManager.queryBindedTaobaoInfo(CnAccountBindTypeEnum.TAOBAO_ACCOUNT, collect());
        // The logged-in test account reports no bound account of this bind type.
        assertFalse(((CnAccountBindInfoDTO) await()).isBind());
    }

    @Test
    public void nativeBindAlipaySceneReportsThatAlipayCannotSignInHere() {
        // The returned list is expected to gain one entry for the single failure broadcast.
        final List<String> failed = CnSdkRun.broadcasts(app, CNLoginAction.CN_NOTIFY_ALIPAY_BIND_FAILED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CNLoginManager.navByScene(activity, "nativeBindAlipay");
        // Idling runs the main-thread work the call queued before the toast and broadcast are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("no PLATFORM_ALIPAY3 app on this device", ShadowToast.getTextOfLatestToast());
        assertEquals(1, failed.size());
    }

    @Test
    public void verifyWithoutVerifyInfoOfTheAccountIsReportedAsFailed() {
        final List<String> failed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each failure broadcast names its kind of check in the INTENT_VERIFY_FAILED_DIFF
                // extra. Both calls run before the idle, so the list order shows that the
                // broadcasts keep call order.
                failed.add(intent.getStringExtra("INTENT_VERIFY_FAILED_DIFF"));
            }
        }, new IntentFilter(CNLoginAction.CN_NOTIFY_VERIFY_FAILED.name()));

        CNLoginManager.navAlipayVerify(app);
        CNLoginManager.navFaceVerify(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("INTENT_ALIPAY_VERIFY_FAILED", failed.get(0));
        assertEquals("INTENT_FACE_VERIFY_FAILED", failed.get(1));
    }

    @Test
    public void recognizeShowsTheCheckResultWithItsCode() throws Exception {
        run.login();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CNLoginManager.navRecognize(activity, audit -> results.add(audit));
        // Waits only for a toast; the audit callback must stay silent, as checked below.
        CnSdkRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the result code -10 in parentheses after the message.
        assertEquals("real-person check is not available(-10)", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void alipayBindAndHealthyCodeOpenTheirScreensForALoggedInUser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before any login, the call reports USER_NOT_LOGIN through its callback at once and
        // starts no screen.
        CNLoginManager.alipayAuthorizeScanForBind(activity, false, (success, code, message) -> results.add(code));
        assertEquals(AlipayErrorEnum.USER_NOT_LOGIN.getErrorCode(), results.get(0));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        run.login();
        CNLoginManager.alipayAuthorizeScanForBind(activity, false, (success, code, message) -> results.add(code));
        assertEquals(AlipayScanBindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CNLoginManager.requestHealthyCodePermission(activity, true, (success, code, message) -> results.add(code));
        Intent healthy = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlipayAuthorizeActivity.class.getName(), healthy.getComponent().getClassName());
        // The boolean passed to requestHealthyCodePermission reaches the screen as the
        // isShowCloseBtn extra.
        assertTrue(healthy.getBooleanExtra("isShowCloseBtn", false));
        // Neither screen-opening call has reported a result yet; only the earlier not-logged-in
        // code is in the list.
        assertEquals(1, results.size());

        // Taobao trust login goes to the member SDK, which finds no Taobao app here
        CNLoginManager.applyTaobaoTrustLogin(activity, new com.ali.user.open.ucc.UccCallback() {
            @Override
            public void onSuccess(String action, java.util.Map data) {
                results.add("ok");
            }

            @Override
            public void onFail(String action, int code, String msg) {
                results.add(action);
            }
        });
        // The trust-login failure reports its action name through onFail. Index 1 is the first
        // entry after the not-logged-in code.
        assertEquals("taobao", results.get(1));
        assertFalse(results.contains("ok"));
    }
}

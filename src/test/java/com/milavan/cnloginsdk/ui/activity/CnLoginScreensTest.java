/*
 * Opens each SDK screen the way the SDK opens it: through CNLoginManager.navByScene, the login and
 * authorize entry points, WebViewActivity.openUrl or the WindVane plugin call. Each test then
 * builds the activity from the recorded intent and drives it against the GatewayServer that
 * CnSdkRun starts. Most tests log in first so the screens have a session to query. Asynchronous
 * answers are awaited with CnSdkRun.waitFor, which idles the main looper between polls. Callback
 * outcomes and broadcasts are collected in lists and checked afterwards.
 */
package com.milavan.cnloginsdk.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.CnSdkRun;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.utils.AvatarUploadUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gateway.AvatarOss;

/** The old SDK's screens, each opened the way the SDK opens it, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CnLoginScreensTest {
    private CnSdkRun run;
    private Application app;
    /**
     * Callback outcomes, either success flags or integer result codes, depending on the test.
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

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the target class first makes a wrong navigation fail as a plain class-name
        // mismatch before any activity is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(ListView list, int position) {
        // Builds the row view from the adapter instead of looking up a laid-out child, and passes
        // the position as the row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void userInfoShowsTheAccountAndItsCompanyDetailSwitchesToIt() throws Exception {
        run.login();
        // navByScene with "UserInfo" starts UserInfoActivity from the application context.
        CNLoginManager.navByScene(app, "UserInfo");
        UserInfoActivity info = open(UserInfoActivity.class, shadowOf(app).getNextStartedActivity());
        ListView companies = info.findViewById(R.id.cnloginsdk_userinfo_companylist);
        // The company list is filled once the gateway answers; the gateway's account has two
        // companies.
        CnSdkRun.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 2);

        assertEquals("驿站测试", ((TextView) info.findViewById(R.id.cnloginsdk_userinfo_name)).getText().toString());
        assertEquals("13800000000", ((TextView) info.findViewById(R.id.cnloginsdk_userinfo_nick)).getText().toString());

        click(companies, 1);
        // The detail screen is started by the info screen, so its intent is recorded in that
        // activity's shadow, not in the app's.
        CompanyDetailActivity detail = open(CompanyDetailActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("驿站二号", ((TextView) detail.findViewById(R.id.cnloginsdk_companydetail_companyname)).getText().toString());
        View switchButton = detail.findViewById(R.id.cnloginsdk_companydetail_switch);
        assertEquals(View.VISIBLE, switchButton.getVisibility());

        // Taken before the switch. The assertion at the end expects the stored login info to carry
        // this same session id once the switch answer is stored.
        String sid = CNLoginManager.getCnSid();
        switchButton.performClick();
        CnSdkRun.waitFor(detail::isFinishing);

        assertTrue(detail.isFinishing());
        // The detail screen returns RESULT_OK to the info screen, and the toast ends with the
        // chosen company's name.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("驿站二号"));
        // the session the gateway answered for the switch is the app's session now
        assertEquals(sid, CNLoginManager.getCnLoginInfo().getSessionId());
    }

    @Test
    public void switchCompanyListsTheCompaniesAndSwitchesToThePickedOne() throws Exception {
        run.login();
        // Registered before navigating, so the switch broadcast cannot be missed.
        List<String> broadcasts = CnSdkRun.broadcasts(app, CNLoginAction.CN_NOTIFY_SWITCH_COMPANY);
        CNLoginManager.navByScene(app, "SwitchCompany");
        SwitchCompanyActivity screen = open(SwitchCompanyActivity.class, shadowOf(app).getNextStartedActivity());
        ListView companies = screen.findViewById(R.id.cnloginsdk_switchcompany_list);
        CnSdkRun.waitFor(() -> companies.getAdapter() != null);
        assertEquals(2, companies.getAdapter().getCount());

        click(companies, 1);
        // Selecting a row only marks it. The switch button sends the request, and the screen
        // finishes once the gateway answers.
        screen.findViewById(R.id.cnloginsdk_switchcompany_switchbtn).performClick();
        CnSdkRun.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(CNLoginAction.CN_NOTIFY_SWITCH_COMPANY.name(), broadcasts.get(0));
        assertNotNull(CNLoginManager.getCnFullInfo());
    }

    @Test
    public void recognizeShowsWhyTheCheckFailed() throws Exception {
        run.login();
        CNLoginManager.navByScene(app, "Recognize");
        RecognizeActivity screen = open(RecognizeActivity.class, shadowOf(app).getNextStartedActivity());
        CnSdkRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The screen reports the failure text with code -10 in a toast and stays open instead of
        // closing.
        assertEquals("real-person check is not available(-10)", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void alipayScanBindShowsTheQrCodeAndPollsItsStatusUntilAuthorized() throws Exception {
        run.login();
        // A plain activity acts as the caller, so the started screen is found in its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CNLoginManager.alipayAuthorizeScanForBind(caller, false, (success, code, message) -> results.add(success));
        AlipayScanBindActivity screen = open(AlipayScanBindActivity.class, shadowOf(caller).getNextStartedActivity());
        View qrCode = screen.findViewById(R.id.alipay_authorize_container);
        // The QR code container becomes visible once the gateway's QR answer arrives.
        CnSdkRun.waitFor(() -> qrCode.getVisibility() == View.VISIBLE);
        TextView status = screen.findViewById(R.id.alipay_authorize_desc);

        // the status query runs each 1.5 s; the gateway answers that the code was scanned and authorized
        for (int i = 0; i < 50 && !"已授权".equals(status.getText().toString()); i++) {
            // idleFor moves the paused looper clock forward by one poll interval so the scheduled
            // status query runs, and the short sleep gives its answer time to arrive. 50 rounds
            // cover 50 × 1.5 s = 75 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Thread.sleep(20);
        }
        assertEquals("已授权", status.getText().toString());
        // A further 800 ms of looper time lets the screen's delayed close and callback run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        assertEquals(true, results.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void healthyCodeWithoutPermissionAsksAlipayAndReportsTheRefusal() throws Exception {
        run.login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Here the callback records the result code, not the success flag.
        CNLoginManager.requestHealthyCodePermission(caller, true, (success, code, message) -> results.add(code));
        AlipayAuthorizeActivity screen = open(AlipayAuthorizeActivity.class, shadowOf(caller).getNextStartedActivity());
        // The dialog is a framework DialogFragment added under the tag alipay_authorize, so the
        // wait uses the activity's plain fragment manager, not the support one.
        CnSdkRun.waitFor(() -> screen.getFragmentManager().findFragmentByTag("alipay_authorize") != null);

        android.app.DialogFragment dialog = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("alipay_authorize");
        assertEquals("授权健康码", ((TextView) dialog.getDialog().findViewById(R.id.cnloginsdk_dialog_text_title)).getText().toString());
        dialog.getDialog().findViewById(R.id.cnloginsdk_dialog_btn_authorize).performClick();
        CnSdkRun.waitFor(() -> !results.isEmpty());

        // the Alipay app is not here: the authorize is refused
        assertEquals(186020, results.get(0));
        // The screen closes after reporting the refusal.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void healthyCodeGrantedInAlipayIsRequestedFromTheGateway() throws Exception {
        // alipay.authResult supplies a granted authorization string. It is set before the login
        // and cleared in finally, so no other test sees it.
        System.setProperty("alipay.authResult", "auth_code=ac-1&target_id=t-1&scope=auth_health");
        try {
            run.login();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            CNLoginManager.requestHealthyCodePermission(caller, true, (success, code, message) -> results.add(success));
            AlipayAuthorizeActivity screen = open(AlipayAuthorizeActivity.class, shadowOf(caller).getNextStartedActivity());
            CnSdkRun.waitFor(() -> screen.getFragmentManager().findFragmentByTag("alipay_authorize") != null);
            android.app.DialogFragment dialog = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("alipay_authorize");
            dialog.getDialog().findViewById(R.id.cnloginsdk_dialog_btn_authorize).performClick();
            CnSdkRun.waitFor(() -> !results.isEmpty());

            // With the grant present, the permission is requested from the gateway and reported as
            // a success.
            assertEquals(true, results.get(0));
        } finally {
            System.clearProperty("alipay.authResult");
        }
    }

    @Test
    public void webViewShowsThePageAndItsBackCancelsTheActivation() {
        // No login is needed; the web view only takes a URL and a title.
        List<String> broadcasts = CnSdkRun.broadcasts(app, CNLoginAction.CN_NOTIFY_ACCOUNT_ACTIVATE_CANCEL);
        WebViewActivity.openUrl(app, run.gateway.url() + "/h5/activate.html", "激活");
        WebViewActivity screen = open(WebViewActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("激活", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        // Back on this screen counts as cancelling the activation: the screen broadcasts
        // CN_NOTIFY_ACCOUNT_ACTIVATE_CANCEL and finishes.
        screen.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(CNLoginAction.CN_NOTIFY_ACCOUNT_ACTIVATE_CANCEL.name(), broadcasts.get(0));
    }

    @Test
    public void accountScreenShowsTheAccountAndLogsOut() throws Exception {
        run.login();
        List<String> broadcasts = CnSdkRun.broadcasts(app, CNLoginAction.CN_NOTIFY_LOGOUT);
        CNLoginManager.navByScene(app, "AccountList");
        AccountActivity screen = open(AccountActivity.class, shadowOf(app).getNextStartedActivity());
        // The login id row shows the gateway account's login id.
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.cnloginsdk_account_login_id)).getText().toString());

        screen.findViewById(R.id.cnloginsdk_account_logout).performClick();
        // Waits for both the cleared sid and the broadcast, so the checks below do not depend on
        // which of the two happens first.
        CnSdkRun.waitFor(() -> CNLoginManager.getCnSid() == null && !broadcasts.isEmpty());

        assertNull(CNLoginManager.getCnSid());
        assertEquals(CNLoginAction.CN_NOTIFY_LOGOUT.name(), broadcasts.get(0));
    }

    @Test
    public void userCenterOpensTheAccountAndTheUserInfo() {
        // No login is needed; the test only checks which activity each of the two entries starts.
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

        screen.findViewById(R.id.cnloginsdk_usercenter_account).performClick();
        // getNextStartedActivity consumes each intent, so the two checks read the two starts in
        // order.
        assertEquals(AccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.cnloginsdk_usercenter_userInfo).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountUpgradeOffersTheUpgradeAndThenTheAlipayBind() throws Exception {
        run.login();
        // Built directly without extras, as the SDK starts it after a login.
        AccountUpgradeActivity screen = Robolectric.buildActivity(AccountUpgradeActivity.class).setup().get();
        CnSdkRun.waitFor(() -> screen.findViewById(R.id.cnloginsdk_account_upgrade_yes) != null);

        screen.findViewById(R.id.cnloginsdk_account_upgrade_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the gateway's strategy has no identity for the account: it is to bind Alipay first
        assertNotNull(screen.findViewById(R.id.cnloginsdk_bind_alipay_yes));
    }

    @Test
    public void updateAvatarOffersCameraAndAlbumAndClosesWhenNothingIsPicked() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Enters the avatar flow through WindVane's CnMemberSdkPlugin updateAvatar call, with
        // empty params and no callback; the upload screen is started from the page.
        android.taobao.windvane.jsbridge.WVPluginManager.callPlugin(page, null, "CnMemberSdkPlugin", "updateAvatar", "{}", null);
        UpdateAvatarActivity screen = open(UpdateAvatarActivity.class, shadowOf(page).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is a support AlertDialog whose row 1 is the album entry; the camera test
        // below uses row 0.
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals("从相册选择", items.getAdapter().getItem(1));

        click(items, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Cancelling the pick, with no data, must close the screen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementLinkOfTheFirstLoginScreenOpensTheFetchedPage() throws Exception {
        // a process that hasn't fetched the agreement URLs yet
        for (String cached : new String[]{"serviceUrl", "privacyUrl"}) {
            // serviceUrl and privacyUrl are static caches in CnProtocolUtil. Setting them to null
            // by reflection makes the login screen fetch the agreement URLs from the gateway
            // again.
            java.lang.reflect.Field field = com.milavan.cnloginsdk.utils.CnProtocolUtil.class.getDeclaredField(cached);
            field.setAccessible(true);
            field.set(null, null);
        }
        // No callback is passed, since only the opened screen is examined.
        CNLoginManager.login(app, null);
        Activity screen = open(com.ali.user.mobile.login.ui.UserLoginActivity.class, shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the fetch has filled the cache, so the links read below are built from it.
        CnSdkRun.waitFor(() -> com.milavan.cnloginsdk.utils.CnProtocolUtil.getServiceProtocol() != null);

        TextView protocol = (TextView) screen.findViewById(R.id.cnloginsdk_login_protocol_view);
        android.text.Spanned text = (android.text.Spanned) protocol.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        for (android.text.style.ClickableSpan link : links) {
            // Of the clickable spans, only the one whose text starts with the bracketed service
            // agreement name is clicked; the privacy link is skipped.
            if (text.toString().substring(text.getSpanStart(link)).startsWith("《" + app.getString(R.string.cnloginsdk_milavan_service_agreement))) {
                link.onClick(protocol);
            }
        }
        // The started intent must carry the fetched URL, which is the gateway's /h5/service.html.
        assertEquals(run.gateway.url() + "/h5/service.html", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void cameraWritesThePhotoThroughTheAppsFileProvider() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        android.taobao.windvane.jsbridge.WVPluginManager.callPlugin(page, null, "CnMemberSdkPlugin", "updateAvatar", "{}", null);
        UpdateAvatarActivity screen = open(UpdateAvatarActivity.class, shadowOf(page).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the chooser is the camera; the camera permission was granted before the plugin
        // call.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);

        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // a file:// Uri can't be handed to the camera app since Android 7
        assertEquals("content", output.getScheme());
        // Writes through the content Uri the way a camera app would.
        try (java.io.OutputStream camera = app.getContentResolver().openOutputStream(output)) {
            camera.write("photo".getBytes());
        }
        File[] photos = app.getFilesDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        // Exactly one .jpg file must appear in the app's files directory, holding the written
        // bytes, which shows the provider maps the Uri to that file.
        assertEquals(1, photos.length);
        assertArrayEquals("photo".getBytes(), Files.readAllBytes(photos[0].toPath()));
    }

    @Test
    public void pickedPictureIsPutToOssThenSetAsTheAvatarAndThePageHearsIt() throws Exception {
        // Collects the bodies received by the OSS server under keys of the form "METHOD path", so
        // the upload can be looked up by that key.
        Map<String, byte[]> stored = new ConcurrentHashMap<>();
        HttpServer oss = AvatarOss.start(stored);
        try {
            run.login();
            File picked = new File(app.getFilesDir(), "picked.jpg");
            Files.write(picked.toPath(), "avatar-bytes".getBytes());
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            android.taobao.windvane.jsbridge.WVPluginManager.callPlugin(page, null, "CnMemberSdkPlugin", "updateAvatar", "{}",
                    (success, result, keepAlive) -> results.add(success));
            UpdateAvatarActivity screen = open(UpdateAvatarActivity.class, shadowOf(page).getNextStartedActivity());

            // Delivers a gallery result with a file Uri straight to the screen, so no real picker
            // is involved.
            screen.onActivityResult(AvatarUploadUtil.GALLERY_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            CnSdkRun.waitFor(() -> !results.isEmpty());

            assertEquals(true, results.get(0));
            // The object path puts the account id into the file name under
            // /cnmember-avatar/avatar/.
            assertArrayEquals("avatar-bytes".getBytes(),
                    stored.get("PUT /cnmember-avatar/avatar/" + CNLoginManager.getCnAccountId() + ".jpg"));
            assertTrue(screen.isFinishing());
        } finally {
            // Clearing the endpoint property and stopping the OSS server run even when an
            // assertion above fails.
            System.clearProperty("gateway.avatarOssEndpoint");
            oss.stop(0);
        }
    }
}

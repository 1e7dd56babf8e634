/*
 * Drives the user info screen's data-correction flow end to end under Robolectric. setUp logs in
 * through CnSdkRun and sets the system properties the gateway reads to report that a correction is
 * needed. Each test then adds the correction type and data before opening the screen. The shared
 * correctionDialog helper waits for the dialog the screen shows, and the tests click from it into
 * ConfirmMobileActivity or into the name-change verification. tearDown clears every property the
 * tests set, so no test sees another test's gateway answers.
 */
package com.milavan.cnloginsdk.ui.correctMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.CnSdkRun;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CnMemberConfig;
import com.milavan.cnloginsdk.ui.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The correction check that the user info screen runs (gateway vars pick what needs correcting), and the mobile's confirm screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// the mobile test first: the SDK's receiver starts ConfirmNewMobileActivity on the local broadcast manager's context,
// which stays the first test's application for the whole JVM (one Application per process on a phone)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfirmMobileActivityTest {
    /**
     * Created fresh for each test; it holds the application, the login and the gateway, and
     * tearDown stops it.
     */
    private CnSdkRun run;

    @Before
    public void setUp() throws Exception {
        run = new CnSdkRun();
        run.login();
        // the login answer's ext would switch the check on; the gateway's answers no switch
        CnMemberConfig.setEnableReviseName(true);
        // This only says that a correction is needed; each test sets the type (0 for a mobile, 1
        // for names) and the data.
        System.setProperty("gateway.correctDataNeedCorrect", "true");
    }

    @After
    public void tearDown() {
        CnMemberConfig.setEnableReviseName(false);
        // Only some steps set login.ivToken, so it is cleared to keep the identity check failing
        // at the start of the next test.
        System.clearProperty("login.ivToken");
        // Clears, by name, the three gateway properties that setUp and the tests set.
        for (String name : new String[]{"correctDataType", "correctDataNeedCorrect", "correctData"}) {
            System.clearProperty("gateway." + name);
        }
        run.stop();
    }

    /** Opens the user info screen and answers the correction dialog it shows. */
    private Dialog correctionDialog() throws Exception {
        // navByScene only records a start of UserInfoActivity, so the activity is built from that
        // intent to run its lifecycle and the correction check.
        CNLoginManager.navByScene(run.app, "UserInfo");
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(run.app).getNextStartedActivity()).setup().get();
        // The dialog appears only after an asynchronous gateway answer, so the wait also requires
        // the description view that marks the text dialog.
        CnSdkRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cnloginsdk_dialog_text_desc) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMobileToConfirmOpensTheScreenThatConfirmsItOrVerifiesBeforeAChange() throws Exception {
        // Type 0 with a mobile as the data makes the check a mobile confirmation; the number must
        // match the text asserted on the confirm screen.
        System.setProperty("gateway.correctDataType", "0");
        System.setProperty("gateway.correctData", "13800000000");
        // Registered before any click so that the success broadcast sent later is recorded.
        final List<String> broadcasts = CnSdkRun.broadcasts(run.app, CNLoginAction.CN_NOTIFY_CORRECT_MOBILE_SUCCESS);

        // The positive button starts ConfirmMobileActivity; Robolectric only records that start,
        // so the test takes the intent and builds the screen itself.
        correctionDialog().findViewById(R.id.cnloginsdk_dialog_text_positiveBtn).performClick();
        Intent next = shadowOf(run.app).getNextStartedActivity();
        assertEquals(ConfirmMobileActivity.class.getName(), next.getComponent().getClassName());
        ConfirmMobileActivity screen = Robolectric.buildActivity(ConfirmMobileActivity.class, next).setup().get();
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.cnloginsdk_confirmmobile_mobile)).getText().toString());

        // Confirming the shown mobile finishes the screen and makes
        // CN_NOTIFY_CORRECT_MOBILE_SUCCESS the first recorded broadcast.
        screen.findViewById(R.id.cnloginsdk_confirmmobile_confirm).performClick();
        CnSdkRun.waitFor(screen::isFinishing);
        assertEquals(CNLoginAction.CN_NOTIFY_CORRECT_MOBILE_SUCCESS.name(), broadcasts.get(0));

        // a new mobile only after the identity check: a failed one opens nothing, a passed one ConfirmNewMobileActivity
        ConfirmMobileActivity change = Robolectric.buildActivity(ConfirmMobileActivity.class, next).setup().get();
        change.findViewById(R.id.cnloginsdk_confirmmobile_change).performClick();
        // The change button sets the SMS-and-face scene synchronously, before the main looper has
        // run anything.
        assertEquals("h5_sms_alipay_face_verify_check", CNSDKConfig.mScene);
        // Idling lets the check's result run; without an ivToken it fails and no activity is
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(run.app).getNextStartedActivity());

        // With an ivToken the same check passes, so a fresh screen built from the same intent goes
        // on to the new-mobile screen.
        System.setProperty("login.ivToken", "iv-1");
        Robolectric.buildActivity(ConfirmMobileActivity.class, next).setup().get()
                .findViewById(R.id.cnloginsdk_confirmmobile_change).performClick();
        // The start follows an asynchronous step; peek waits without consuming the intent, which
        // the next line takes with get.
        CnSdkRun.waitFor(() -> shadowOf(run.app).peekNextStartedActivity() != null);
        assertEquals(ConfirmNewMobileActivity.class.getName(), shadowOf(run.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differingNamesAreShownAndTheNameChangeAsksForVerification() throws Exception {
        // Type 1 with a JSON object of the account name and the real name makes a name check, and
        // the dialog quotes both names.
        System.setProperty("gateway.correctDataType", "1");
        System.setProperty("gateway.correctData", "{\"name\":\"站长\",\"realName\":\"张三\"}");

        Dialog ask = correctionDialog();
        assertEquals("账号姓名“站长”与实名姓名“张三”不一致，是否修改为实名姓名？",
                ((TextView) ask.findViewById(R.id.cnloginsdk_dialog_text_desc)).getText().toString());
        // Set before the click so that the verification the click starts passes.
        System.setProperty("login.ivToken", "iv-1");
        ask.findViewById(R.id.cnloginsdk_dialog_text_positiveBtn).performClick();
        // Unlike the mobile change, the name change uses the face-only scene, without SMS.
        assertEquals("h5_alipay_face_verify_check", CNSDKConfig.mScene);

        // the passed check changes the name and says so
        CnSdkRun.waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        // The result dialog is told apart from the question dialog by identity; its text must
        // mention the real name.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cnloginsdk_dialog_text_desc)).getText().toString()
                .contains("真实姓名"));
    }
}

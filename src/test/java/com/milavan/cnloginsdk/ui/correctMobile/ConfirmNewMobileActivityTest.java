/*
 * Runs ConfirmNewMobileActivity on its own after a login. The test types a new mobile, sends a
 * code, enters one, checks it, and accepts the result dialog. It then expects the
 * correction-success broadcast and the screen finishing. The screen is built without an intent, so
 * the test does not go through ConfirmMobileActivity.
 */
package com.milavan.cnloginsdk.ui.correctMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.CnSdkRun;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.ui.widget.CNMobileInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The new-mobile screen of the mobile correction (opened from ConfirmMobileActivity), against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmNewMobileActivityTest {
    /**
     * Created for each test; tearDown stops it.
     */
    private CnSdkRun run;

    @Before
    public void setUp() {
        run = new CnSdkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void sendsAndChecksTheCodeThenCorrectsTheMobile() throws Exception {
        // Logs in first because the correction applies to the logged-in account.
        run.login();
        // Registered before any click so that a broadcast sent during the flow is caught.
        final List<String> broadcasts = CnSdkRun.broadcasts(run.app, CNLoginAction.CN_NOTIFY_CORRECT_MOBILE_SUCCESS);
        ConfirmNewMobileActivity screen = Robolectric.buildActivity(ConfirmNewMobileActivity.class).setup().get();
        ((CNMobileInput) screen.findViewById(R.id.cnloginsdk_confirmnewmobile_input)).getMobileInput().setText("13900000000");
        screen.findViewById(R.id.cnloginsdk_send_sns_code_btn).performClick();
        // mCnSnsCode is set only once the send-code answer has come back, so the code is typed
        // after the send has finished.
        CnSdkRun.waitFor(() -> screen.mCnSnsCode != null);
        ((EditText) screen.findViewById(R.id.cnloginsdk_send_sns_code_input)).setText("123456");

        // The check runs asynchronously; the wait below ends once the dialog with a title view,
        // the result dialog, is showing.
        screen.findViewById(R.id.cnloginsdk_confirmnewmobile_check_btn).performClick();
        // after the progress, the result dialog
        CnSdkRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cnloginsdk_dialog_text_title) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("修改成功", ((TextView) done.findViewById(R.id.cnloginsdk_dialog_text_title)).getText().toString());
        // Clicking the positive button and idling the main looper let whatever the click posts run
        // before the broadcast and the finish are checked.
        done.findViewById(R.id.cnloginsdk_dialog_text_positiveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The success broadcast must be the first one this listener recorded.
        assertEquals(CNLoginAction.CN_NOTIFY_CORRECT_MOBILE_SUCCESS.name(), broadcasts.get(0));
        assertTrue(screen.isFinishing());
    }
}

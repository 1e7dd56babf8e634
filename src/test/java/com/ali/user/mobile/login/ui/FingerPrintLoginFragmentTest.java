/*
 * Shows the fingerprint login fragment with a presenter whose view records each login outcome,
 * then drives Robolectric's fingerprint manager shadow through one failed match and one successful
 * match. The failed match must put the not-match text in the dialog. The success must set the
 * static login entrance and reach the presenter's login, which reports a failure that the
 * recording view stores.
 */
package com.ali.user.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ali.user.mobile.login.presenter.FingerPrintLoginPresenter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.service.FingerprintService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.ui.R;
import com.taobao.login4android.constants.LoginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintLoginFragmentTest {

    @Test
    public void fingerprintMatchRunsThePresentersLoginAndMismatchAsksAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Declares fingerprint hardware on the shadow package manager before the service is built
        // and the fragment shown, so the device reports the feature from the start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Registered through ServiceFactory so a lookup of FingerprintService gets this instance
        // built on the test application.
        ServiceFactory.registerService(FingerprintService.class, new FingerprintService(app));
        // Outcomes are kept in call order; only the first entry is checked at the end.
        final List<String> results = new ArrayList<>();
        BaseLoginView view = new BaseLoginView() {
            public void onLoginSuccess(RpcResponse response) { results.add("ok"); }
            public void onLoginFail(RpcResponse response) { results.add("fail " + response.message); }
        };
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FingerPrintLoginFragment fragment =
                FingerPrintLoginFragment.newLoginInstance(new FingerPrintLoginPresenter(view, new LoginParam()));
        fragment.show(activity.getSupportFragmentManager(), "fingerprint");
        // Runs the main-looper work queued by show() so the dialog's view exists before the
        // listening loop and findViewById.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // The deadline is 5 s from now, measured on the uptime clock, for the polling loop below.
        long end = SystemClock.uptimeMillis() + 5000;
        while (true) {   // the fragment starts listening on the coordinator's thread
            try {
                // The shadow throws IllegalStateException while no authentication is pending, so
                // the first call that returns both proves listening began and delivers the failed
                // match.
                fm.authenticationFails();
                break;
            } catch (IllegalStateException notYet) {
                // Fails only once the 5 s deadline has passed; until then the loop sleeps 20 ms
                // and tries again.
                assertTrue("fingerprint listening never started", SystemClock.uptimeMillis() < end);
                Thread.sleep(20);
            }
        }
        TextView message = fragment.getView().findViewById(R.id.passport_dialog_message);
        assertEquals(app.getString(R.string.aliuser_fingerprint_not_match), message.getText().toString());

        // The success callback is followed by an idle so work posted to the main looper runs
        // before the asserts.
        fm.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fingerprintLogin", LoginStatus.loginEntrance);
        // The presenter was given an empty LoginParam, and its login reports failure with this
        // message, which the view stores as "fail " plus the message.
        assertEquals("fail fingerprint login is not set", results.get(0));
    }
}

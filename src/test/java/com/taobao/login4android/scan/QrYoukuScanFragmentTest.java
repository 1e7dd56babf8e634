/*
 * Starts QrScanActivity with a scanned short URL against a local GatewayServer and checks the
 * confirm flow. The activity loads its texts from the gateway asynchronously, so the tests poll
 * with await, idling the main looper between tries. In the three cases, a normal session fills the
 * title and confirming finishes the activity, an expired sid keeps the screen open with the
 * network-error toast, and a missing code finishes at once with RESULT_FAIL.
 */
package com.taobao.login4android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.sdk.R;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The QR login confirmation: the scanned code is reported to the gateway, and confirming it calls the confirm API. */
@RunWith(RobolectricTestRunner.class)
public class QrYoukuScanFragmentTest {
    private GatewayServer gateway;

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

    @Test
    public void scannedCodeShowsTheGatewaysTextsAndConfirmClosesTheScreen() throws Exception {
        // The code goes in the SHORT_URL extra, the key the fragment reads for the scanned code.
        final QrScanActivity activity = open("https://127.0.0.1/qr/abc");
        final TextView title = (TextView) activity.findViewById(R.id.aliuser_scan_textview);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });
        // The title shows the text the gateway returned.
        assertEquals("电脑端登录确认", title.getText().toString());

        activity.findViewById(R.id.passport_auth_confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void confirmWithAnExpiredSessionIsRefusedAndTheScreenStays() throws Exception {
        // Puts an sid the gateway refuses into the login store. The finally block clears the login
        // info again.
        LoginController.getInstance().put("sid", "expired-session");
        try {
            QrScanActivity activity = open("https://127.0.0.1/qr/abc");
            activity.findViewById(R.id.passport_auth_confirm).performClick();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    // Waits for at least two toasts, and the latest one must be the network-error
                    // string.
                    return ShadowToast.shownToastCount() >= 2;
                }
            });
            assertEquals(activity.getString(R.string.aliuser_network_error), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        } finally {
            LoginController.getInstance().clearLoginInfo(null);
        }
    }

    @Test
    public void withoutAScannedCodeTheScreenClosesAsFailed() {
        // With no SHORT_URL extra, setup alone finishes the activity with RESULT_FAIL.
        QrScanActivity activity = Robolectric.buildActivity(QrScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QrScanActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(QrYoukuScanFragment.RESULT_FAIL, shadowOf(activity).getResultCode());
    }

    /**
     * Builds, creates, starts and resumes the activity with the code in the SHORT_URL extra.
     */
    private static QrScanActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrScanActivity.class)
                .putExtra(QrYoukuScanFragment.SHORT_URL, code);
        return Robolectric.buildActivity(QrScanActivity.class, intent).setup().get();
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper so posted callbacks run. It
     * fails with "timed out" otherwise.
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

/*
 * Drives the devops register screen against a local gateway server. An empty form must be rejected
 * with a toast, and a filled form must later print the success line in the on-screen log. The
 * gateway URL reaches the client through the mtop.gateway system property, which is set before
 * WengerBase.init and cleared in finally with the server stopped.
 */
package com.milavan.wenger_init.devops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_init.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The devops screen registers the typed device and shows the result in its on-screen log. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registersTheTypedDevice() throws Exception {
        // Port 0 lets the system pick a free port, and url() carries the real one.
        GatewayServer gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        try {
            WengerBase.init(RuntimeEnvironment.getApplication());
            // setup() takes the activity through create, start and resume, so its views exist
            // before the clicks.
            RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            activity.findViewById(R.id.register).performClick();
            // Both fields are still empty, so the check on productCode must fire before any
            // request is sent.
            assertEquals("productCode不能为空", ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.productCode)).setText("EDGE-BOX");
            ((EditText) activity.findViewById(R.id.deviceId)).setText("aa:bb:cc:dd:ee:ff");
            activity.findViewById(R.id.register).performClick();
            TextView log = (TextView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
            // 10_000_000_000 ns is a ten-second deadline.
            long end = System.nanoTime() + 10_000_000_000L;
            while (!log.getText().toString().contains("registerDevice onSuccess deviceId: a3000000000000aabbccddeeff")) {
                assertTrue("not shown: " + log.getText(), System.nanoTime() < end);
                // Work posted to the main looper only runs when it is idled, so each pass runs
                // queued work and then sleeps 20 ms before reading the log again.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            gateway.stop();
            System.clearProperty("mtop.gateway");
        }
    }
}

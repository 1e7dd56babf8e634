/*
 * Checks that CNBaseHybridActivity takes its page url and parameters from a VIEW intent's data URI
 * and then renders the page. Page is a minimal subclass that records render callbacks in arrival
 * order and starts rendering from onCreate. The page is served by a local GatewayServer, and the
 * test polls the main looper until both callbacks have arrived.
 */
package com.milavan.one.hybrid.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.milavan.weex.sdk.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CNBaseHybridActivityTest {

    /**
     * Lets the test observe the base class's callbacks; steps records them in the order they
     * arrive.
     */
    public static class Page extends CNBaseHybridActivity {
        final List<String> steps = new ArrayList<>();

        @Override
        protected int getLayoutResrouce() {
            // Supplies a layout from the SDK's own resources for the base class to inflate.
            return R.layout.cnwx_loading_progress_dialog;
        }

        @Override
        public void onViewCreated(CNHybridController controller, View view) {
            steps.add("view");
        }

        @Override
        public void onRenderSuccess(CNHybridController controller) {
            steps.add("rendered");
        }

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // renderPage runs after super.onCreate, so the base class is set up before rendering
            // starts.
            renderPage();
        }
    }

    @Test
    public void pageUrlAndItsParametersComeFromTheIntentAndThePageRenders() throws Exception {
        GatewayServer gateway = GatewayServer.start(0);
        try {
            String page = gateway.url() + "/h5/send.js?stationId=1001";
            // The page address, including its own stationId query, is URL-encoded inside the url
            // parameter. After decoding, stationId appears in mParamMap next to the outer title.
            Uri data = Uri.parse("station://hybrid?url=" + URLEncoder.encode(page, "UTF-8")
                    + "&title=" + URLEncoder.encode("寄 件", "UTF-8"));
            Page activity = Robolectric.buildActivity(Page.class, new Intent(Intent.ACTION_VIEW, data))
                    .create().start().resume().get();
            assertEquals(page, activity.mPageUrl);
            assertEquals("1001", activity.mParamMap.get("stationId"));
            assertEquals("寄 件", activity.mParamMap.get("title"));

            // Polls up to 3000 times at 10 ms, about 30 s in all, idling the main looper each
            // round so that posted callbacks run.
            for (int i = 0; i < 3000 && activity.steps.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("[view, rendered]", activity.steps.toString());
        } finally {
            gateway.stop();
        }
    }
}

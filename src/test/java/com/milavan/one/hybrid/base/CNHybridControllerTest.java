/*
 * Drives CNHybridController directly, using a plain Activity and a recording IRenderListener. A
 * remote page served by a local GatewayServer must produce a view and then a success. Rendering a
 * missing local template with the same controller must then produce an error. A second test checks
 * that WXInput's selection calls act on its host text field.
 */
package com.milavan.one.hybrid.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.milavan.one.hybrid.common.component.WXInput;
import com.taobao.weex.WXSDKInstance;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CNHybridControllerTest {

    /**
     * Records the name of each callback in arrival order, and keeps the view passed to
     * onViewCreated so the test can check it.
     */
    static class Listener implements IRenderListener {
        final List<String> calls = new ArrayList<>();
        View view;

        @Override
        public void onViewCreated(CNHybridController hybridController, View view) {
            this.view = view;
            calls.add("view");
        }

        @Override
        public void onRenderSuccess(CNHybridController hybridController) {
            calls.add("success");
        }

        @Override
        public void onRenderException(CNHybridController hybridController, String errCode, String msg) {
            calls.add("error");
        }

        @Override
        public void onRefreshSuccess(CNHybridController cnHybridController) {
            calls.add("refresh");
        }
    }

    /**
     * Polls until calls holds size entries or about 30 s pass (3000 × 10 ms), idling the main
     * looper each round. On timeout it returns quietly and leaves the failure to the assertion
     * that follows.
     */
    private static void waitFor(List<String> calls, int size) throws InterruptedException {
        for (int i = 0; i < 3000 && calls.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void remotePageRendersAndLocalMissingTemplateFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        GatewayServer gateway = GatewayServer.start(0);
        try {
            Listener listener = new Listener();
            String url = gateway.url() + "/h5/send.html";
            CNHybridController controller = new CNHybridController(activity, url, listener);
            // The remote render gets an empty parameter map, while the render below passes null.
            controller.renderPage(url, new HashMap<String, Object>());
            waitFor(listener.calls, 2);
            assertEquals("[view, success]", listener.calls.toString());
            assertNotNull(listener.view);

            // The controller and listener are reused, so the error is the third recorded call,
            // after view and success.
            controller.renderPage("missing.js", null);
            waitFor(listener.calls, 3);
            assertEquals("error", listener.calls.get(2));
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void inputComponentSelectsOnItsHostField() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        WXInput input = new WXInput(new WXSDKInstance(activity), null, null, false);
        input.createView();
        // The text has ten characters, so selectAll must put the selection end at 10.
        input.getHostView().setText("1234567890");
        // Selects from 2 to 5; only the start is checked.
        input.setSelection(2, 5);
        assertEquals(2, input.getHostView().getSelectionStart());
        input.selectAll();
        assertEquals(10, input.getHostView().getSelectionEnd());
    }
}

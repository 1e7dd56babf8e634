/*
 * Robolectric tests for the web view client and the base web activity. Page stubs every abstract
 * hook and records login callbacks in a list, so a test can drive the client's URL handling and
 * then read what reached the page. The first test sends an SMS link and a login URL through
 * shouldOverrideUrlLoading, then sends a login success broadcast that must reach loginSuccess. The
 * second test checks back navigation on a page opened with no URL.
 */
package com.milavan.commonlibrary.base.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseWVWebViewClientTest.App.class)
public class BaseWVWebViewClientTest {

    public static class App extends CommonLibraryApplication {
    }

    public static class Page extends BaseWebViewActivity {
        /**
         * Records the login callbacks in order; the test compares its toString, so "[success]"
         * means exactly one success and no failure.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onActivityCreate(Bundle bundle) {
        }

        @Override
        protected void onActivityDestroy() {
        }

        @Override
        public BaseWVWebViewClient.WebViewClientEvent getWebViewClientEvent() {
            return null;
        }

        @Override
        public void showDialog() {
        }

        @Override
        public void hidenDialog() {
        }

        @Override
        public void loginFailture() {
            calls.add("failed");
        }

        @Override
        public void loginSuccess() {
            calls.add("success");
        }

        @Override
        public boolean interceptBackPressed() {
            return false;
        }

        @Override
        protected View getErrorView() {
            return null;
        }

    }

    @Test
    public void smsLinksOpenMessagingAndLoginPagesGoThroughTheAppLogin() {
        Page page = Robolectric.buildActivity(Page.class).create().start().resume().get();
        BaseWVWebViewClient client = new BaseWVWebViewClient(page);

        assertTrue(client.shouldOverrideUrlLoading(null, "sms:10086"));
        // The sms: link is expected to start an activity whose data is the smsto: form of the same
        // number.
        assertEquals("smsto:10086", shadowOf(page).getNextStartedActivity().getDataString());

        assertTrue(client.shouldOverrideUrlLoading(null, "https://login.m.taobao.com/login.htm?redirect=x"));
        LoginBroadcastHelper.sendBroadcast(page, LoginAction.NOTIFY_LOGIN_SUCCESS);
        // The broadcast is only delivered once the main looper is idled; without this step the
        // list would still be empty when asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success]", page.calls.toString());
    }

    @Test
    public void backOnAPageOpenedWithoutAUrlClosesIt() {
        Page page = Robolectric.buildActivity(Page.class).create().start().resume().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}

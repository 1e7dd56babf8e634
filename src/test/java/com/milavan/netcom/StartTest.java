/*
 * Drives the app's first start with Robolectric against a local gateway rule. The shared Phone
 * helper agrees to the consent prompt and logs in. The test then checks the order of the first
 * three opened screens, the stored consent flag, the home page URL and hidden title bar, the push
 * alias and the URL the web view starts loading.
 */
package com.milavan.netcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.utils.SharedPreUtils;
import com.milavan.station.netcom.R;
import com.taobao.agoo.TaobaoRegister;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayRule;

/** The app's first start as Android runs it, against the gateway stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * As a class rule, one gateway serves every test in the class, and its url() is the base that
     * the expected home page URL is built on.
     */
    @ClassRule
    public static final GatewayRule gateway = new GatewayRule();

    private final Phone phone = new Phone(System.out);

    @Test
    public void firstStartGoesFromConsentThroughLoginToTheConfiguredHomePage() {
        phone.agreeAndLogIn();

        assertEquals("SplashActivity", phone.opened().get(0));
        assertEquals("GlobalAuthDialogActivity", phone.opened().get(1));
        assertEquals("UserLoginActivity", phone.opened().get(2));
        assertTrue(SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).getBooleanStorage("HAS_AUTHORIZE_ALERT", false));
        MainActivity main = (MainActivity) phone.top();
        // getAppConfig's homePageUrl, opened without the native title bar as the splash asks
        assertEquals(gateway.url() + "/h5/home.html", main.getIntent().getStringExtra(MainActivity.PARAMETER_URL));
        assertEquals(View.GONE, main.findViewById(R.id.station_title_bar).getVisibility());
        // the push alias is the logged-in account
        assertEquals("2088000000000001", TaobaoRegister.getAlias());
        // Loading starts after the screen opens, so the test waits up to 5000 ms for getLoadingUri
        // to turn non-null before comparing it.
        assertTrue(phone.waitFor(() -> main.getLoadingUri() != null, 5000));
        assertEquals(gateway.url() + "/h5/home.html", main.getLoadingUri().toString());
    }
}

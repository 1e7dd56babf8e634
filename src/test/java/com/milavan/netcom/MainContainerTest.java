/*
 * Covers the boot of NetcomApplication and MainActivity as the H5 container. The boot wires the
 * shared application instance, the push receive service and the bridge plugins. The container
 * takes its page from a deep link or an extra, hands a push URL to a second container, and routes
 * a web file chooser through a gallery pick. Every page is addressed under the URL of the
 * class-level gateway rule.
 */
package com.milavan.netcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.webkit.ValueCallback;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.service.NetcomAgooService;
import com.milavan.netcom.utils.SharedPreUtils;
import com.milavan.station.netcom.R;
import com.taobao.agoo.TaobaoRegister;
import com.uc.webview.export.WebChromeClient;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

import gateway.GatewayRule;

/** The boot of NetcomApplication and the main H5 container. */
@RunWith(RobolectricTestRunner.class)
public class MainContainerTest {

    @ClassRule
    public static final GatewayRule gateway = new GatewayRule();

    private final Phone phone = new Phone(System.out);

    /**
     * callPlugin retries the bridge call for up to ten seconds until the plugin answers as
     * registered, clearing answers before each try. answer then requires the first reply to start
     * with "ok:" and parses the JSON after those three characters.
     */
    @Test
    public void bootRegistersTheSdksAndEveryPlugin() {
        NetcomApplication app = (NetcomApplication) RuntimeEnvironment.getApplication();
        assertSame(app, CommonLibraryApplication.instance());
        assertEquals(NetcomAgooService.class.getName(), TaobaoRegister.getAgooMsgReceiveService());
        // the plugins are registered on the boot thread; DeviceInfoModule is one AppLaunchTask added
        assertEquals("1.0.0", phone.answer(phone.callPlugin(app, "DeviceInfoModule", "getDeviceInfo", "{}"), "ok").getString("appVersionName"));
    }

    @Test
    public void mainContainerTakesItsPageFromTheLinkAndOpensThePushPage() {
        // The page URL is percent-encoded so its own slashes, question mark and ampersands stay
        // inside the url parameter of the netcom link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("netcom://open?url=" + Uri.encode(gateway.url() + "/h5/list.html") + "&useNativeTitleBar=true"))
                .putExtra(MainActivity.PARAMETER_URL_FOR_PUSH, gateway.url() + "/h5/push.html");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.station_title_bar).getVisibility());
        // Read right after setup. The push URL is expected to make main start another
        // MainActivity, carrying that URL as PARAMETER_URL with the hidden-title-bar flag set.
        Intent push = shadowOf(main).getNextStartedActivity();
        assertTrue(phone.waitFor(() -> main.getLoadingUri() != null, 5000));
        assertEquals(gateway.url() + "/h5/list.html", main.getLoadingUri().toString());
        assertEquals(MainActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(gateway.url() + "/h5/push.html", push.getStringExtra(MainActivity.PARAMETER_URL));
        assertTrue(push.getBooleanExtra(MainActivity.PARAMETER_HIDDEN_TITLE_BAR, false));
    }

    @Test
    public void fileChooserPicksFromTheGalleryAndHandsTheFileToThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.PARAMETER_URL, gateway.url() + "/h5/home.html");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Field field = MainActivity.class.getDeclaredField("mWVUCWebChromeClient");
        field.setAccessible(true);
        // A one-element array lets the lambda keep the Uri[] the page would receive, because a
        // local captured by a lambda cannot be reassigned.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        ((WebChromeClient) field.get(main)).onShowFileChooser(null, callback, null);

        // Gives the chooser's dialog time to show; screenText reads a showing dialog before the
        // top screen.
        phone.run(100);
        assertTrue(phone.screenText().contains("唤起相机"));
        phone.tap("打开相册");
        // waitFor files any started intent whose component is not in this app's package under
        // otherIntents instead of opening it. Index 0 holds the gallery request because each test
        // has its own Phone.
        Intent pick = phone.otherIntents().get(0);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertNotNull(chosen[0]);
        assertEquals(image, chosen[0][0]);
    }
}

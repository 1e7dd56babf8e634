package com.milavan.netcom.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.milavan.netcom.Phone;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.utils.SharePreferenceHelper;
import com.milavan.station.netcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The H5 container twin of MainActivity, with its own title bar and the customer-service link. */
@RunWith(RobolectricTestRunner.class)
public class NetcomBaseWebActivityTest {

    private final Phone phone = new Phone(System.out);

    /**
     * Searches the ViewGroup children depth first and returns the first WebView it meets, or null
     * if the tree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void vehiclePageShowsTheCustomerServiceButtonThatOpensTheServicePage() {
        // The stored JSON supplies the cpCode and orgCode that the service page URL must end with,
        // joined as operationAreaId=CP1^^^ORG9.
        SharePreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
                .saveStorage("M_YIWANGTONG_CURRENG_ORG", "{\"cpCode\":\"CP1\",\"orgCode\":\"ORG9\"}");
        String url = "http://127.0.0.1:1/h5/supported/vehicle.html";
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no calling activity whose task it could join.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), NetcomBaseWebActivity.class)
                .putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(phone.waitFor(() -> phone.top() instanceof NetcomBaseWebActivity, 5000));
        NetcomBaseWebActivity page = (NetcomBaseWebActivity) phone.top();
        assertEquals(url, shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());

        page.findViewById(R.id.tv_titlebar_far_far_right).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
        assertTrue(phone.top().getIntent().getStringExtra("url").endsWith("operationAreaId=CP1^^^ORG9"));
    }

    @Test
    public void pageAddressFromTheLinkIsLoaded() {
        String url = "http://127.0.0.1:1/h5/list.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetcomBaseWebActivity.class)
                .setData(Uri.parse("netcom://open?url=" + Uri.encode(url) + "&useNativeTitleBar=true"));
        NetcomBaseWebActivity page = Robolectric.buildActivity(NetcomBaseWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}

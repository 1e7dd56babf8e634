/*
 * Robolectric test for URI routing through YzRouter after RouterManager is set up with
 * GuoGuoRouterProvider. The answer helper registers a fake activity with a VIEW filter for one
 * scheme and host, so a started intent for that link resolves and Robolectric records it. The test
 * covers a native page with extras and a query parameter, and an H5 URL and an unknown scheme that
 * both go to the web container. It also checks that an empty URI is refused.
 */
package com.milavan.commonlibrary.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.milavan.commonlibrary.router.biz.GuoGuoRouterProvider;
import com.milavan.commonlibrary.router.biz.YzRouter;
import com.milavan.commonlibrary.router.manager.RouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private static void answer(Activity activity, String scheme, String host) throws Exception {
        // Scheme and host go into the class name, so each registration gets its own component.
        ComponentName page = new ComponentName(activity, "test.Page" + scheme + host);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        filter.addDataAuthority(host, null);
        pm.addIntentFilterForActivity(page, filter);
    }

    @Test
    public void pagesAreOpenedByTypeAndUnknownOnesFallBackToTheWebContainer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        answer(activity, "guoguo", "go");
        answer(activity, "http", "milavan.com");
        RouterManager.getInstantse(activity).init(new GuoGuoRouterProvider());

        Bundle extras = new Bundle();
        extras.putString("orderCode", "SO1");
        assertTrue(YzRouter.from(activity).withExtras(extras).toUri("guoguo://go/stationSendDetail?paid=true"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("SO1", page.getStringExtra("orderCode"));
        // The query parameter paid=true is expected to arrive as a boolean extra, not a string.
        assertTrue(page.getBooleanExtra("paid", false));

        assertTrue(YzRouter.from(activity).toUri("https://example.test/page?navType=h5"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("guoguo://go/stationWebView", web.getDataString());
        // startsWith leaves room for parameters the router may append to the forwarded URL.
        assertTrue(web.getStringExtra("url").startsWith("https://example.test/page?navType=h5"));

        assertTrue(YzRouter.from(activity).toUri("unknown://nowhere/page"));
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertEquals("guoguo://go/stationWebView", fallback.getDataString());
        assertEquals("unknown://nowhere/page", fallback.getStringExtra("url"));

        // An empty URI is refused with false.
        assertFalse(YzRouter.from(activity).toUri(""));
    }
}

/*
 * Robolectric tests for the station send form and the send record list, run against a local
 * gateway server. Each test starts that server on a free port and publishes its URL through the
 * mtop.gateway system property. setUp starts each test logged out and builds a FragmentActivity
 * whose only content is a FrameLayout with a generated id, so fragments can be added into it with
 * commitNow. Responses are handled on the main looper, so tests poll with waitUntil, which sleeps
 * and idles the looper until a condition holds.
 */
package com.milavan.commonlibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.net.domain.SendRecordListDTO;
import com.milavan.commonlibrary.net.dto.SentPackageDTO;
import com.milavan.commonlibrary.net.dto.UserAddressInfoData;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = StationSentFragmentTest.App.class)
public class StationSentFragmentTest {

    public static class App extends CommonLibraryApplication {
    }

    private GatewayServer gateway;
    private FragmentActivity activity;
    private int containerId;

    @Before
    public void setUp() {
        // Port 0 lets the server pick a free port, and its URL is read back rather than fixed.
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        mtopsdk.mtop.intf.Mtop.instance(null, org.robolectric.RuntimeEnvironment.getApplication()).logout();
        activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        FrameLayout container = new FrameLayout(activity);
        containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 3000 times with a 10 ms sleep, about 30 seconds, and then returns without
        // failing, so the caller's assertion reports a timeout. Each round idles the main looper
        // so posted callbacks run.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void receiverAddressBringsThePriceAndSubmitOpensTheOrder() throws Exception {
        ComponentName detail = new ComponentName(activity, "test.SendDetail");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(detail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("guoguo");
        filter.addDataAuthority("go", null);
        pm.addIntentFilterForActivity(detail, filter);

        SentPackageDTO dto = new SentPackageDTO();
        dto.setStationId(1001L);
        dto.setStationName("西湖驿站");
        dto.setSenderName("寄件人");
        dto.setSenderMobile("13800000000");
        dto.setContentList(new String[]{"文件"});
        Bundle args = new Bundle();
        args.putSerializable(StationSentFragment.SENT_PACKAGE_ARGS_KEY, dto);
        final StationSentFragment fragment = new StationSentFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's views exist before the
        // findViewById calls below.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();

        UserAddressInfoData receiver = new UserAddressInfoData();
        receiver.name = "收件人";
        receiver.mobilePhone = "13900000000";
        receiver.address = "文三路1号";
        receiver.areaId = "330106";
        // Delivers a receiver address as if a picker had returned it, with request code 500 and
        // the infoData extra; the price view is then expected to fill.
        fragment.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("infoData", receiver));
        final TextView price = (TextView) activity.findViewById(R.id.st_sent_package_price_view);
        // The view must be visible and non-empty, so a visible but empty price still counts as not
        // loaded.
        waitUntil(() -> price.getVisibility() == View.VISIBLE && price.getText().length() > 0);
        assertTrue(price.getText().toString(), price.getText().toString().contains("10元"));

        activity.findViewById(R.id.st_sent_package_sumbit_btn).performClick();
        final Intent[] opened = new Intent[1];
        // The lambda stores the started intent in a one-element array because a lambda cannot
        // assign a captured local; the wait ends at the first started activity.
        waitUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("guoguo://go/stationSendDetail", opened[0].getDataString());
        assertEquals("SO0000000001", opened[0].getStringExtra("stationOrderCode"));
        assertEquals(1001L, opened[0].getLongExtra("stationId", 0));
    }

    @Test
    public void leavingTheFormWhileTheOrderIsSentDoesNotCrash() throws Exception {
        // Points the gateway at port 1 on localhost, where the test expects nothing to listen, so
        // the order request fails.
        System.setProperty("mtop.gateway", "http://127.0.0.1:1");
        SentPackageDTO dto = new SentPackageDTO();
        dto.setStationId(1001L);
        dto.setStationName("西湖驿站");
        dto.setSenderName("寄件人");
        dto.setSenderMobile("13800000000");
        Bundle args = new Bundle();
        args.putSerializable(StationSentFragment.SENT_PACKAGE_ARGS_KEY, dto);
        StationSentFragment fragment = new StationSentFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();

        activity.findViewById(R.id.st_sent_package_sumbit_btn).performClick();
        // Removing the fragment right after the click means the failure arrives with no fragment
        // attached; the test passes if the idling below does not throw.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // the refused order's failure reaches the fragment's handler after the fragment is gone
        for (int i = 0; i < 300; i++) {
            // About 3 seconds of 10 ms idles, so any late failure callback is delivered while the
            // test still runs.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void progressMaskShowsAgainAfterTheViewIsRebuilt() {
        StationSentRecordFragment fragment = new StationSentRecordFragment();
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
        // detach and attach rebuild the view, as a return from the back stack does, without a new onCreate
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The mask is requested only after the rebuild, so the dialog checked below belongs to the
        // rebuilt view.
        fragment.showProgressMask(true);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordListShowsTheStationsRecords() throws Exception {
        StationSentRecordFragment fragment = new StationSentRecordFragment();
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
        fragment.presenterReset();
        final ListView list = (ListView) activity.findViewById(R.id.st_send_record_frag_listview);
        // Checks the item type as well as the count, so the wait ends only when a record item is
        // present.
        waitUntil(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof SendRecordListDTO);
        View row = list.getAdapter().getView(0, null, list);
        TextView orderNumber = (TextView) row.findViewById(R.id.record_ordernumber_txtview);
        assertTrue(orderNumber.getText().toString(), orderNumber.getText().toString().contains("SO0000000001"));
    }
}

/*
 * Starts the core module and checks that the battery monitor's events are stored and that the
 * monitor panel shows their count. Before each test, a local gateway starts on a free port and its
 * URL is set as the gateway system property; afterwards, both are removed. await polls a condition
 * while running work posted to the main looper, since monitors and the panel deliver results
 * asynchronously.
 */
package com.milavan.wenger_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_base.basic.AutoRegisterProvider;
import com.milavan.wenger_base.databases.EventDataService;
import com.milavan.wenger_core.devops.MonitorPanelActivity;
import com.milavan.wenger_entities.IoT.IotRecovery;
import com.milavan.wenger_entities.IoT.IotReport;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** WengerCore as XoneHelper starts it: the device monitors record their events, the monitor panel counts them. */
@RunWith(RobolectricTestRunner.class)
public class WengerCoreTest {

    private GatewayServer gateway;

    @Before
    public void startGateway() {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
    }

    @After
    public void stopGateway() {
        gateway.stop();
        System.clearProperty("mtop.gateway");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds measured with nanoTime, which wall-clock changes cannot move.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Idling the main looper on each pass lets work posted to the main thread run; without
            // it the condition might never become true.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void monitorEventsAreRecordedAndCountedOnTheMonitorPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WengerBase.init(app);
        WengerCore.init(app, false);
        // Base is initialised before core, and the basic provider is set only after core's init.
        WengerCore.setBasicProvider(new AutoRegisterProvider());
        // the battery monitor reports at once
        await(() -> EventDataService.getInstance().reportCount(IotReport.BATTERY_STATUS.title, IotReport.BATTERY_STATUS.desc) > 0);

        MonitorPanelActivity panel = Robolectric.buildActivity(MonitorPanelActivity.class).setup().get();
        RecyclerView list = panel.findViewById(com.milavan.wenger_core.R.id.recyclerView);
        // The panel lists every report and recovery kind, so the wait lasts until the adapter
        // holds one item per enum value.
        int total = IotReport.values().length + IotRecovery.values().length;
        await(() -> list.getAdapter().getItemCount() == total);
        // Measuring and laying out by hand with a very tall height makes the RecyclerView bind its
        // rows to child views, so the battery row can be searched by its code text.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        String battery = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) list.getChildAt(i);
            if (IotReport.BATTERY_STATUS.title.equals(((TextView) item.findViewById(com.milavan.wenger_core.R.id.code)).getText().toString())) {
                battery = ((TextView) item.findViewById(com.milavan.wenger_core.R.id.count)).getText().toString();
            }
        }
        // The expected count is read from the store again here, not taken from the wait above,
        // because the monitor may have reported more since then.
        assertEquals(String.valueOf(EventDataService.getInstance()
                .reportCount(IotReport.BATTERY_STATUS.title, IotReport.BATTERY_STATUS.desc)), battery);
    }
}

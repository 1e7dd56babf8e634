/*
 * Checks that an event reported while no gateway is configured is stored locally, then sent once a
 * later report goes through. The request store is emptied and the gateway property cleared first,
 * so counts start from zero.
 */
package com.milavan.wenger_channel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_base.databases.RequestDataService;
import com.milavan.wenger_base.model.ReportRequest;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotRecovery;
import com.milavan.wenger_entities.IoT.IotReport;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsChannelTest {

    @Test
    public void eventsReportedOfflineAreKeptAndSentAfterTheNextSuccess() {
        WengerBase.init(RuntimeEnvironment.getApplication());
        RequestDataService.getInstance().deleteAll();
        System.clearProperty("mtop.gateway");

        // no gateway: the recovery event is kept for later
        EventsChannel.getInstance().reportEvent("a3dev", new IotEvent(IotRecovery.SCANNER_OPEN_SUCCESS, "", "scanner-01"));
        // With no gateway, the single recovery event becomes one stored request with its code
        // title and the device report API name.
        List<ReportRequest> kept = RequestDataService.getInstance().queryAll();
        assertEquals(1, kept.size());
        assertEquals(IotRecovery.SCANNER_OPEN_SUCCESS.title, kept.get(0).reportCode);
        assertEquals("mtop.milavan.terminal.iot.maintenance.device.report", kept.get(0).apiName);

        GatewayServer gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        try {
            // The second report runs with a gateway on a free port and is expected to leave the
            // store empty, so the kept request went out as well.
            EventsChannel.getInstance().reportEvent("a3dev", new IotEvent(IotReport.SCANNER_READ_WRONG, "scanner-01"));
            assertTrue(RequestDataService.getInstance().queryAll().isEmpty());
        } finally {
            gateway.stop();
            // The property is cleared even after a failure, so other tests start without a
            // gateway.
            System.clearProperty("mtop.gateway");
        }
    }
}

/*
 * Sends each fault or recovery event at once as a single IotEvent, with no counting. A code that
 * matches neither an IotReport nor an IotRecovery returns false, which leaves the event for the
 * general controller.
 */
package com.milavan.wenger_core.strategy.controller;

import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_core.strategy.common.Controller;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotRecovery;
import com.milavan.wenger_entities.IoT.IotReport;
import com.milavan.wenger_entities.model.common.ReportEvent;

/**
 * 差错或恢复事件单次即上报
 */
public class SingleController implements Controller {
    @Override
    public boolean handle(String prefix, ReportEvent reportEvent) {
        // Faults are tried first. The event's partCode becomes the part, and the value and error
        // reason are left empty.
        IotReport iotReport = ReportEvent.reportEvent2IotReport(reportEvent);
        if (iotReport != null) {
            HandleCollector.getInstance().addIotEvent(prefix, new IotEvent(iotReport, "",
                    reportEvent.partCode, ""));
            return true;
        }

        // The lookup is an exact title match, so a null or differently cased reportCode gives null
        // and falls through to false. The camera success codes never get here, because the
        // continuous controller consumes them first.
        IotRecovery iotRecovery = IotRecovery.covert2Enum(reportEvent.reportCode);
        if (iotRecovery != null) {
            HandleCollector.getInstance().addIotEvent(prefix, new IotEvent(iotRecovery, "",
                    reportEvent.partCode));
            return true;
        }

        return false;
    }
}

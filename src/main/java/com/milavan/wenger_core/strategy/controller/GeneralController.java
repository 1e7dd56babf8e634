/*
 * Fallback step: sends the raw report code to the collector's report-event path instead of
 * building an IotEvent. It always returns true, so the chain ends here.
 */
package com.milavan.wenger_core.strategy.controller;

import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_core.strategy.common.Controller;
import com.milavan.wenger_entities.model.common.ReportEvent;

public class GeneralController implements Controller {
    @Override
    public boolean handle(String prefix, ReportEvent reportEvent) {
        HandleCollector.getInstance().addReportEvent(prefix, reportEvent.reportCode);
        return true;
    }
}

/*
 * Contract for one step in the chain.
 */
package com.milavan.wenger_core.strategy.common;

import com.milavan.wenger_entities.model.common.ReportEvent;

public interface Controller {
    /**
     * Returning true means the event was consumed and later controllers are skipped.
     */
    boolean handle(String prefix, ReportEvent reportEvent);
}

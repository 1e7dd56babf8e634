/*
 * Passes each report event through three controllers in a fixed order: continuous, then single,
 * then general. It stops at the first one whose handle returns true. The controllers are static
 * and created once, so the failure counters inside the continuous controller are shared by every
 * caller for the life of the class. The general controller always returns true, so every event is
 * handled by exactly one of the three.
 */
package com.milavan.wenger_core.strategy;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_core.strategy.common.Controller;
import com.milavan.wenger_core.strategy.controller.ContinuousController;
import com.milavan.wenger_core.strategy.controller.GeneralController;
import com.milavan.wenger_core.strategy.controller.SingleController;
import com.milavan.wenger_entities.model.common.ReportEvent;

public class ReportControllerManager {
    public static final String TAG = "ReportControllerUtils";

    /**
     * One instance serves all calls, so its per-code counters keep adding up across calls with
     * different prefixes.
     */
    private static Controller sContinuousController;
    private static Controller sSingleController;
    private static Controller sGeneralController;


    static {
        sContinuousController = new ContinuousController(); // 连续差错计数后上报
        sSingleController = new SingleController(); // 单次上报差错或恢复
        sGeneralController = new GeneralController(); // 其他。
    }

    /**
     * The order matters: the two camera failure codes and their success codes must reach the
     * continuous controller first, or the single controller would report every occurrence at once.
     */
    public static void handleByControlledStrategy(String prefix, ReportEvent reportEvent) {

        boolean handle = sContinuousController.handle(prefix, reportEvent);
        WLog.d(TAG, "sContinuousController reportEvent: " + reportEvent + " handle: " + handle);
        if (handle) {
            return;
        }

        handle = sSingleController.handle(prefix, reportEvent);
        WLog.d(TAG, "sSingleController reportEvent: " + reportEvent + " handle: " + handle);
        if (handle) {
            return;
        }

        handle = sGeneralController.handle(prefix, reportEvent);
        WLog.d(TAG, "sGeneralController reportEvent: " + reportEvent + " handle: " + handle);
        if (handle) {
            return;
        }
    }
}

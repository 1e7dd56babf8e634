/*
 * Buffers tracking events until XoneBLM is initialised, then sends them in arrival order. i and o
 * both post to the main-thread handler, so the singleton queue is only touched on that thread.
 * Each post adds one event and then runs report.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm.utils;

import com.milavan.android.applaunchtracer.GlobalHandler;
import com.milavan.wenger_apm.XoneBLM;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

// 用于管理多线程下的事件队列
public class XoneReportHelper {

    // 事件队列单例
    private Queue<IXoneBLMEvent> eventArr = new LinkedList<>();
    /**
     * Starts true. It becomes false once more than 1000 events are waiting before XoneBLM
     * initialises, and from then on events are discarded until initialisation.
     */
    private volatile boolean enabledCache = true;


    // 无需传入 bizId/traceId
    public static void i(String chainCode, String nodeCode) {
        GlobalHandler.getMainThreadHandler().post(() -> {
            getInstance().eventArr.offer(new XoneEventI(chainCode, nodeCode));
            report();
        });
    }

    // 需要传入 bizId/traceId
    public static void o(String chainCode, String nodeCode, String bizId, String traceId, String eventNodeCode, Map<String, Object> context) {
        GlobalHandler.getMainThreadHandler().post(() -> {
            getInstance().eventArr.offer(new XoneEventO(chainCode, nodeCode, bizId, traceId, eventNodeCode, context));
            report();
        });
    }



    /**
     * There are three outcomes. If XoneBLM is initialised, the whole queue is sent. If it is not
     * initialised and caching is on, events are kept unless the queue exceeds 1000; the 1001st
     * waiting event clears the queue and turns caching off. If caching is off and XoneBLM is still
     * not initialised, the queue is cleared.
     */
    private static void report () {
        if (getInstance().enabledCache || XoneBLM.isInit()) {
            if (XoneBLM.isInit()) {
                if (!getInstance().eventArr.isEmpty()) {
                    IXoneBLMEvent e = getInstance().eventArr.poll();
                    // Polling until null empties the queue in FIFO order, including anything added
                    // by the reports themselves.
                    while (e != null) {
                        e.report();
                        e = getInstance().eventArr.poll();
                    }
                }
            } else {
                if (getInstance().eventArr.size() > 1000) {
                    getInstance().eventArr.clear();
                    getInstance().enabledCache = false;
                }
            }
        } else {
            getInstance().eventArr.clear();
        }
    }

    // 获取单例

    private static XoneReportHelper getInstance() {
        return Holder.instance;
    }
    private XoneReportHelper(){}
    private static class Holder {
        private static XoneReportHelper instance = new XoneReportHelper();
    }

}

/*
 * A deferred full event. It captures the chain, node, biz id, trace id, event code and context at
 * construction and passes them unchanged to XoneBLM.o when report runs, so XoneReportHelper can
 * hold it until XoneBLM is initialised.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm.utils;

import com.milavan.wenger_apm.XoneBLM;

import java.util.Map;

public class XoneEventO implements IXoneBLMEvent {

    final private String chainCode, nodeCode, bizId, traceId, eventNodeCode;
    final private Map<String, Object> context;

    public XoneEventO(String chainCode, String nodeCode, String bizId, String traceId, String eventNodeCode, Map<String, Object> context) {
        this.chainCode     = chainCode;
        this.nodeCode      = nodeCode;
        this.bizId         = bizId;
        this.traceId       = traceId;
        this.eventNodeCode = eventNodeCode;
        // The map is kept by reference, so any later change the creator makes to it is what gets
        // reported.
        this.context       = context;
    }

    @Override
    public void report() {
        XoneBLM.o(chainCode, nodeCode, bizId, traceId, eventNodeCode, context);
    }

}

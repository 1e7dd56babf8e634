/*
 * A deferred simple event holding only the chain and node codes. report forwards them to
 * XoneBLM.i, so the event can wait in XoneReportHelper's queue.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm.utils;

import com.milavan.wenger_apm.XoneBLM;

public class XoneEventI implements IXoneBLMEvent {

    final private String chainCode, nodeCode;

    public XoneEventI(String chainCode, String nodeCode) {
        this.chainCode = chainCode;
        this.nodeCode  = nodeCode;
    }

    @Override
    public void report() {
        XoneBLM.i(chainCode, nodeCode);
    }

}

/*
 * Keeps a process-wide list of before-handlers and runs them, in registration order, on each
 * MtopBusiness passed to handleBefore. MtopRPCService calls it for every request it builds. The
 * list is static and there is no removal method, so every getInstance caller shares it and a
 * handler stays registered for the rest of the process.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.List;

public class CnmMtopHandlerManager {
    private static CnmMtopHandlerManager cnmMtopHandlerManager = new CnmMtopHandlerManager();
    private static List<CnmMtopBeforeHandlerInterface> beforeHandlerList = new ArrayList<>();

    public static CnmMtopHandlerManager getInstance() {
        return cnmMtopHandlerManager;
    }


    public void addBeforeHandler(CnmMtopBeforeHandlerInterface handler) {
        // Null handlers are dropped so the loop in handleBefore never meets one.
        if (handler == null) {
            return;
        }


        if (beforeHandlerList == null) {
            beforeHandlerList = new ArrayList<>();
        }

        beforeHandlerList.add(handler);
    }

    public void handleBefore(MtopBusiness mtopBusiness) {
        if (mtopBusiness == null) {
            return;
        }

        if (beforeHandlerList == null || beforeHandlerList.size() == 0) {
            return;
        }

        for (CnmMtopBeforeHandlerInterface cnmMtopBeforeHandlerInterface : beforeHandlerList) {
            cnmMtopBeforeHandlerInterface.handle(mtopBusiness);
        }
    }
}

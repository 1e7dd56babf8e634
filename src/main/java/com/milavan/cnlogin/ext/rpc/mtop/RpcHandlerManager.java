/*
 * Keeps a process-wide list of before-handlers and runs them in registration order on each
 * outgoing Mtop job. The list is static, so a handler registered once applies to every later
 * request.
 */
package com.milavan.cnlogin.ext.rpc.mtop;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.List;

public class RpcHandlerManager {
    private static List<MtopBeforeHandlerInterface> beforeHandlerList =new ArrayList<MtopBeforeHandlerInterface>();
    private static RpcHandlerManager rpcHandlerManager =new RpcHandlerManager();
    public static RpcHandlerManager getInstance(){
        return rpcHandlerManager;
    }
    /**
     * Null handlers are ignored; the same handler added twice runs twice.
     */
    public void addBeforeHandler(MtopBeforeHandlerInterface mtopBeforeHandlerInterface){
        if(mtopBeforeHandlerInterface==null)
            return;
        if(beforeHandlerList==null)
            beforeHandlerList =new ArrayList<MtopBeforeHandlerInterface>();

        beforeHandlerList.add(mtopBeforeHandlerInterface);
    }
    /**
     * Does nothing for a null job or when no handlers are registered.
     */
    public void handleBefore(MtopBusiness mtopBusiness){
        if(mtopBusiness==null)
            return;
        if(beforeHandlerList==null||beforeHandlerList.size()==0)
            return;
        for(MtopBeforeHandlerInterface mtopBeforeHandlerInterface: beforeHandlerList){
            mtopBeforeHandlerInterface.handle(mtopBusiness);
        }

    }
}

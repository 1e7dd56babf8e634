// Stand-in for the MTOP remote-business SDK: MtopBusiness on the default Mtop instance, with the older method names.
package com.taobao.tao.remotebusiness;

import android.content.Context;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class RemoteBusiness extends MtopBusiness {

    private volatile boolean useCache;
    private volatile boolean useWua;

    protected RemoteBusiness(Mtop mtopInstance, IMTOPDataObject input, String ttid) {
        super(mtopInstance, input, ttid);
    }

    protected RemoteBusiness(Mtop mtopInstance, MtopRequest request, String ttid) {
        super(mtopInstance, request, ttid);
    }

    /** Sets up the default Mtop instance with the context and ttid. */
    public static void init(Context context, String ttid) {
        Mtop.instance(context, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject input, String ttid) {
        return new RemoteBusiness(Mtop.instance(null, null, null), input, ttid);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(Mtop.instance(null, null, null), request, ttid);
    }

    /** Same as registerListener. */
    public RemoteBusiness registeListener(IRemoteListener listener) {
        registerListener(listener);
        return this;
    }

    /** Stored only: every call goes to the gateway. */
    public RemoteBusiness useCache() {
        useCache = true;
        return this;
    }

    /** Stored only: no security token is attached here. */
    public RemoteBusiness useWua() {
        useWua = true;
        return this;
    }
}

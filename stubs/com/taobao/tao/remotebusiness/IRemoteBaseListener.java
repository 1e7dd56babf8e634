// Stand-in for the MTOP remote-business SDK: listener that also gets system (network, gateway, session) errors apart.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {

    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}

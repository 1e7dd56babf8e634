// Stand-in for the MTOP remote-business SDK: listener of an MtopBusiness call (success or error).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener {

    /** outDo is the reply parsed into the output class given to startRequest, or null. */
    void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext);

    void onError(int requestType, MtopResponse response, Object requestContext);
}

/*
 * Callback hook that may adjust an MtopBusiness before its request starts.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc;

import com.taobao.tao.remotebusiness.MtopBusiness;

public interface CnmMtopBeforeHandlerInterface {
    void handle(MtopBusiness mtopBusiness);
}

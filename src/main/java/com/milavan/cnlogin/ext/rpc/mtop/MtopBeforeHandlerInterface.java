/*
 * Hook given each outgoing Mtop job before it starts, to adjust it.
 */
package com.milavan.cnlogin.ext.rpc.mtop;

import com.taobao.tao.remotebusiness.MtopBusiness;

/**
 * Mtop 请求之前的拦截，可以handler 也可以添加一些参数
 *
 */

public interface MtopBeforeHandlerInterface {
    void handle(MtopBusiness mtopBusiness);
}

// Stand-in for the SecurityGuard SDK (open API): the device token (UMID).
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {

    void initUMID(int env, IUMIDInitListenerEx listener) throws SecException;
}

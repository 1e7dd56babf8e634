// Stand-in for the SecurityGuard SDK (open API): receives the device token (UMID) and a result code (200 = ok).
package com.alibaba.wireless.security.open.umid;

public interface IUMIDInitListenerEx {

    void onUMIDInitFinishedEx(String umidToken, int resultCode);
}

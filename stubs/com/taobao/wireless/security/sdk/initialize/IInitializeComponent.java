// Stand-in for the SecurityGuard SDK (classic API): its start-up.
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {

    /** 0 when the SDK is ready. */
    int initialize(Context context);
}

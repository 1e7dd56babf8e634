// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: code run around a framework method (a point cut).
package com.alipay.mobile.aspect;

import android.util.Pair;

public interface Advice {
    void onCallBefore(String pointCut, Object obj, Object[] args);

    Pair<Boolean, Object> onCallAround(String pointCut, Object obj, Object[] args);

    void onCallAfter(String pointCut, Object obj, Object[] args);

    void onExecutionBefore(String pointCut, Object obj, Object[] args);

    Pair<Boolean, Object> onExecutionAround(String pointCut, Object obj, Object[] args);

    void onExecutionAfter(String pointCut, Object obj, Object[] args);
}

// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: keeps the advices per point cut; the container's activities run them through onExecutionBefore.
package com.alipay.mobile.aspect;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameworkPointCutManager {
    private static final FrameworkPointCutManager INSTANCE = new FrameworkPointCutManager();
    private final Map<String, List<Advice>> advices = new ConcurrentHashMap<>();

    public static FrameworkPointCutManager getInstance() {
        return INSTANCE;
    }

    public void registerPointCutAdvice(String pointCut, Advice advice) {
        List<Advice> list = advices.get(pointCut);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            advices.put(pointCut, list);
        }
        list.add(advice);
    }

    /** Runs the advices of this point cut before the method body. */
    public void onExecutionBefore(String pointCut, Object obj, Object[] args) {
        List<Advice> list = advices.get(pointCut);
        if (list != null) {
            for (Advice advice : list) {
                advice.onExecutionBefore(pointCut, obj, args);
            }
        }
    }
}

/*
 * Callbacks a render strategy uses to report a created view, a first render, later refreshes and
 * errors, each passing the owning CNHybridController.
 */
package com.milavan.one.hybrid.base;

import android.view.View;

public interface IRenderListener {

    void onViewCreated(CNHybridController hybridController, View view);

    /**
     * failed 请调用 onRefreshSuccess 和 onRenderException
     */
    void onRenderSuccess(CNHybridController hybridController);

    void onRenderException(CNHybridController hybridController, String errCode, String msg);

    void onRefreshSuccess(CNHybridController cnHybridController);
}

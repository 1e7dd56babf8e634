package com.milavan.one.hybrid.common.model;

import com.milavan.one.hybrid.common.base.BaseHybridModel;

/**
 * A key event as pages receive it.
 */
public class KeyEventModel extends BaseHybridModel {
    public int action;
    public int keyCode;
    public long downTime;
    public long eventTime;
    public int repeatCount;
    public int flags;
}

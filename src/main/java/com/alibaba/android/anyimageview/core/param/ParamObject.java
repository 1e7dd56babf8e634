package com.alibaba.android.anyimageview.core.param;

/**
 * One render option: its value and whether it was set.
 */
public class ParamObject {
    public Object value;
    public boolean isActive;
}

package com.milavan.cnlogin.biz.common.base;

public interface onBackPressedListener {
    /**
     * @return true when the back press was handled here
     */
    boolean onBackPress();
}

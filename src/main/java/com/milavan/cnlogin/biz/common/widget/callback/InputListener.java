package com.milavan.cnlogin.biz.common.widget.callback;

/**
 * 监听输入的动作
 */
public interface InputListener {


    /**
     * 文本改变之后的回调
     */
    void afterTextChanged();
}

package com.milavan.cnlogin.biz.common.biz;

/**
 * What to do once a check before an action (e.g. the protocol consent) has passed.
 */
public interface IActionCheck {
    void afterCheck();
}

/*
 * Generic callback with one method for a success value and one for a failure value.
 */
package com.milavan.netcom.utils.callback;

public interface Callback<S, F> {

    /**
     * 成功
     */
    void success(S s);

    /**
     * 失败
     */
    void error(F f);
}

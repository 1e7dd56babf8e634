/*
 * Adds a progress method taking a third generic type to the success/failure callback.
 */
package com.milavan.netcom.utils.callback;

public interface ProgressCallback<S, F, P> extends Callback<S, F> {

    void progress(P p);

}

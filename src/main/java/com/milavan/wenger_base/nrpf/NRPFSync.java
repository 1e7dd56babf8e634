/*
 * Synchronous counterpart: request() runs run() on the calling thread and returns its result
 * unchanged.
 */
package com.milavan.wenger_base.nrpf;

public abstract class NRPFSync {

    public <T> NRPFResult<T> request() {
        return run();
    }

    public abstract <T> NRPFResult<T> run();

}

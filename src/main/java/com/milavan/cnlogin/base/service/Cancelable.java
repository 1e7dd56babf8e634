/*
 * A one-method handle for stopping work. BaseTask.invoke returns one, and BaseTask cancels it when
 * the task is cleared.
 */
package com.milavan.cnlogin.base.service;

public interface Cancelable {
    void cancel();
}

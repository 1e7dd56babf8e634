package com.milavan.cnlogin.biz.common.base;

/**
 * A presenter lives from its screen's start until cancel: after that it is no longer active and
 * its results reach no screen.
 */
public abstract class BasePresenter {

    private boolean active = true;

    public void onStart() {
    }

    public boolean isActive() {
        return active;
    }

    public void cancel() {
        if (active) {
            active = false;
            onCleared();
        }
    }

    protected void onCleared() {
    }
}

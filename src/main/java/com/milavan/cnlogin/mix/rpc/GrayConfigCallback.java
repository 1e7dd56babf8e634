package com.milavan.cnlogin.mix.rpc;

/**
 * Runs once the gray config has been refreshed or the refresh was skipped or failed.
 */
public interface GrayConfigCallback {
    void onComplete();
}

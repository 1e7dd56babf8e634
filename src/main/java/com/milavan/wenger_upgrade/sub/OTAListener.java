/*
 * Callback for an over-the-air install: start, percent progress, then result.
 */
package com.milavan.wenger_upgrade.sub;

public interface OTAListener {

    void onStart();

    void onProcess(int percent);

    void onResult(boolean isSuccess, String changedVersion, String errorMessage);

}

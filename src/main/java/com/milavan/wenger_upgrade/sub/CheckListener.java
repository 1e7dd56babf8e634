/*
 * Callback that receives the outcome of an upgrade check, with a version.
 */
package com.milavan.wenger_upgrade.sub;

public interface CheckListener {

    void onResult(boolean isSuccess, boolean needUpgrade, String version);

}

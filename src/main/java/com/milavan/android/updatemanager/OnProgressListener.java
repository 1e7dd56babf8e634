/*
 * Listener told how many bytes are downloaded and the matching percentage.
 */
package com.milavan.android.updatemanager;

public interface OnProgressListener {
    /**
     * current bytes download
     */
    void onProgress(long downloaded, float percentage);
}

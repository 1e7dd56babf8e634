/*
 * Callback pair that receives the granted or the denied permission names after a request.
 */
package com.milavan.netcom.permission;

import android.support.annotation.NonNull;

public interface PermissionListener {

    /**
     * 权限同意获取成功回调
     */
    void permissionGranted(@NonNull String[] permission);


    /**
     * 权限拒绝回调
     */
    void permissionDenied(@NonNull String[] permission);

}

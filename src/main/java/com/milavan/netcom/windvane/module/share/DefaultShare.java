/*
 * Fallback executor for share types with no registered handler; it only shows a not-supported
 * toast.
 */
package com.milavan.netcom.windvane.module.share;

import android.content.Context;

import com.milavan.netcom.toast.NetcomToast;

public class DefaultShare implements IShareExecutor{
    @Override
    public void executor(Context context, StationShareParam param) {
        NetcomToast.show("不支持的类型");
    }
}

/*
 * Contract for a handler that performs one kind of share.
 */
package com.milavan.netcom.windvane.module.share;

import android.content.Context;

public interface IShareExecutor {
    void executor(Context context, StationShareParam param);
}

package com.milavan.netcom.toast;

import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * Toast 显示时抛出 BadTokenException 的回调.
 */
public interface BadTokenListener {

    /**
     * @param toast
     *         抛出异常的Toast
     */
    void onBadTokenCaught(@NonNull Toast toast);

}

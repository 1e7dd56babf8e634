package com.milavan.phoenix.pop;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface PopCallback {


    /**
     * Called to handle the result delivered from other page;
     *
     * @param result the result deliver from other page; {@code null} if the other page didn't deliver the result;
     */
    void onReceivedResult(@Nullable Object result);


    /**
     * @return a unique index key to mark the callback;
     */
    @NonNull
    String indexKeyForPopTarget();

}

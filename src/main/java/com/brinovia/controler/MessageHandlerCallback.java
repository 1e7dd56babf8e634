/*
 * Handler callback that handles no messages: returning false makes the Handler pass every message
 * on to its own handleMessage.
 */
package com.brinovia.controler;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

class MessageHandlerCallback implements Handler.Callback {
    final FscBleCentralApiImp api;

    MessageHandlerCallback(FscBleCentralApiImp api) {
        this.api = api;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }
}

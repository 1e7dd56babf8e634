/*
 * Adapts any object that has an onMessage(String, int, int, Object) method to MessageListener. The
 * constructor looks that method up by reflection once, and every dispatchMessage call then invokes
 * it.
 */
package com.uc.media.plugins.apollo.bridge;

import com.uc.apollo.plugin.api.MessageListener;

import java.lang.reflect.Method;

public final class MessageCallback implements MessageListener {
    private Method handler;
    private Object target;

    public MessageCallback(Object target) {
        this.target = target;
        this.handler = ReflectUtils.findMethod(target, "onMessage", String.class, Integer.TYPE, Integer.TYPE, Object.class);
        if (this.handler == null) {
            throw new RuntimeException(target + " must implement " + "Object onMessage(String msgID, int arg1, int arg2, Object obj)");
        }
    }

    @Override
    public final void dispatchMessage(String msgId, int arg1, int arg2, Object obj) {
        // Any return value and any exception from the handler are discarded.
        ReflectUtils.invokeMethod(Void.TYPE, this.target, this.handler, msgId, Integer.valueOf(arg1), Integer.valueOf(arg2), obj);
    }
}

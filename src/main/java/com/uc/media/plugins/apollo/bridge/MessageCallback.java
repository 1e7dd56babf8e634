package com.uc.media.plugins.apollo.bridge;

import com.uc.apollo.plugin.api.MessageListener;

import java.lang.reflect.Method;

public final class MessageCallback implements MessageListener {
    private Method handler;
    private Object target;

    public MessageCallback(Object obj) {
        this.target = obj;
        this.handler = ReflectUtils.findMethod(obj, "onMessage", String.class, Integer.TYPE, Integer.TYPE, Object.class);
        if (this.handler == null) {
            throw new RuntimeException(obj + " must implement " + "Object onMessage(String msgID, int arg1, int arg2, Object obj)");
        }
    }

    @Override
    public final void dispatchMessage(String str, int i, int i2, Object obj) {
        ReflectUtils.invokeMethod(Void.TYPE, this.target, this.handler, str, Integer.valueOf(i), Integer.valueOf(i2), obj);
    }
}

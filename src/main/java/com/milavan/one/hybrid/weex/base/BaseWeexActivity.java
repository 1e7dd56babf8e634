/*
 * Key events reach Weex listens registered here by key code and action. dispatchKeyEvent walks the
 * listens in registration order, serializes each match into a response, and always passes the
 * event on to the base activity, so listening never consumes keys.
 */
package com.milavan.one.hybrid.weex.base;

import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.model.KeyEventModel;
import com.milavan.one.hybrid.common.model.KeyboardListen;
import com.milavan.ui.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity of Weex pages: each key event goes to the Weex callbacks of the key listens that want
 * it, as a success response holding the event, and the callbacks stay open for the next.
 */
public class BaseWeexActivity extends BaseActivity {

    private final Map<String, KeyboardListen> mKeyListenMap = new LinkedHashMap<>();

    public void registerKeyListen(KeyboardListen listen) {
        if (listen != null) {
            // LinkedHashMap keeps the first insertion position when a key is replaced, so a
            // replacing listen fires where the old one did.
            mKeyListenMap.put(listen.getKey(), listen);
        }
    }

    public void unRegisterKeyListen(KeyboardListen listen) {
        if (listen != null) {
            // Removal is by key, so any listen with the same code and action removes the
            // registered one, even a different object.
            mKeyListenMap.remove(listen.getKey());
        }
    }

    public Map<String, KeyboardListen> getKeyListenMap() {
        return mKeyListenMap;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        for (KeyboardListen listen : mKeyListenMap.values()) {
            // Listens that carry only an H5 callback are skipped here.
            if (listen.jsCallback != null && listen.matches(keyEvent.getKeyCode(), keyEvent.getAction())) {
                KeyEventModel event = new KeyEventModel();
                event.action = keyEvent.getAction();
                event.keyCode = keyEvent.getKeyCode();
                event.downTime = keyEvent.getDownTime();
                event.eventTime = keyEvent.getEventTime();
                event.repeatCount = keyEvent.getRepeatCount();
                event.flags = keyEvent.getFlags();
                listen.jsCallback.invokeAndKeepAlive(JSON.parseObject(JSON.toJSONString(HybridResponse.newSuccessResponse(event))));
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}

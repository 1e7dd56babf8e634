/*
 * Lets script pages listen for hardware key events and hide the soft keyboard. On the Weex side, a
 * key code and an action (ACTION_UP or ACTION_DOWN) are wrapped in a KeyboardListen, or a
 * GlobalKeyboardListen is used instead. The JSCallback is attached and the listen is handed to the
 * hosting BaseWeexActivity through registerKeyListen. H5 calls arrive at onH5Event, which attaches
 * the H5BridgeContext and registers through NebulaUtil instead of an activity. Unregistering
 * builds a fresh listen object with the same action and key code, not the instance that was
 * registered.
 */
package com.milavan.one.hybrid.common.module;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.model.GlobalKeyboardListen;
import com.milavan.one.hybrid.common.model.KeyboardListen;
import com.milavan.one.hybrid.common.utils.NebulaUtil;
import com.milavan.one.hybrid.weex.base.BaseWeexActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCKeyboardListener extends BaseCNCHybridModule {
    private static final String TAG = "CNCKeyboardListener";

    private static final String ACTION_REGISTER = "register";

    private static final String ACTION_UNREGISTER = "unRegister";

    private static final String ACTION_REGISTERKEYDOWN = "registerKeyDown";

    private static final String ACTION_UNREGISTERKEYDOWN = "unRegisterKeyDown";

    private static final String ACTION_REGISTERKEYUP = "registerKeyUp";

    private static final String ACTION_UNREGISTERKEYUP = "unRegisterKeyUp";

    private static final String ACTION_UNREGISTERALL = "unRegisterAll";

    private static final String ACTION_HIDEKEYBOARD = "hideKeyboard";


    /**
     * Registers for the release of one key code. The callback travels inside the listen object,
     * and nothing is sent back at registration time.
     */
    @JSMethod
    public void registerKeyUp(int keyCode, JSCallback callback) {
        try {
            register(new KeyboardListen(KeyEvent.ACTION_UP, keyCode), callback);
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Same path as the per-key methods, but with a GlobalKeyboardListen, which takes no key code.
     */
    @JSMethod
    public void registerAllKeyEvents(JSCallback callback) {
        try {
            register(new GlobalKeyboardListen(), callback);
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Passes a new GlobalKeyboardListen rather than the registered instance. With no callback to
     * report to, failures go to handleCommonException.
     */
    @JSMethod
    public void unRegisterAllKeyEvents() {
        try {
            unRegister(new GlobalKeyboardListen());
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    /**
     * Unregister variants take no callback, so errors go to handleCommonException instead of being
     * reported to the page.
     */
    @JSMethod
    public void unRegisterKeyUp(int keyCode) {
        try {
            unRegister(new KeyboardListen(KeyEvent.ACTION_UP, keyCode));
        } catch (Exception e) {
            handleCommonException(e);
        }

    }

    @JSMethod
    public void registerKeyDown(int keyCode, JSCallback callback) {
        try {
            register(new KeyboardListen(KeyEvent.ACTION_DOWN, keyCode), callback);
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    @JSMethod
    public void unRegisterKeyDown(int keyCode) {
        try {
            unRegister(new KeyboardListen(KeyEvent.ACTION_DOWN, keyCode));
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    /**
     * Registration happens only when the Weex instance's context is a BaseWeexActivity; in any
     * other host the call does nothing and the callback is never used. jsCallback is set before
     * registerKeyListen so the stored listen already carries it.
     */
    @JSMethod
    public void register(KeyboardListen listen, JSCallback jsCallback) {
        try {
            if (mWXSDKInstance.getContext() instanceof BaseWeexActivity) {
                listen.jsCallback = jsCallback;
                ((BaseWeexActivity) mWXSDKInstance.getContext()).registerKeyListen(listen);
            }
        } catch (Exception e) {
            handleWeexException(e, jsCallback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Looks up the host with getActivity() rather than the instance context that register uses.
     * Outside a BaseWeexActivity nothing is removed.
     */
    @JSMethod
    public void unRegister(KeyboardListen listen) {
        try {
            Activity activity = getActivity();
            if (activity instanceof BaseWeexActivity) {
                ((BaseWeexActivity) activity).unRegisterKeyListen(listen);
            }
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    /**
     * Empties the map returned by getKeyListenMap in one step rather than unregistering entries
     * one by one.
     */
    @JSMethod
    public void unRegisterAll() {
        try {
            Activity activity = getActivity();
            if (activity instanceof BaseWeexActivity) {
                ((BaseWeexActivity) activity).getKeyListenMap().clear();
            }
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token. The flag 0 requests no special
     * hide conditions.
     */
    @JSMethod
    public void hideKeyboard() {
        try {
            Activity context = getActivity();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_REGISTERKEYUP);
        actions.add(ACTION_UNREGISTERKEYUP);
        actions.add(ACTION_REGISTERKEYDOWN);
        actions.add(ACTION_UNREGISTERKEYDOWN);
        actions.add(ACTION_REGISTER);
        actions.add(ACTION_UNREGISTER);
        actions.add(ACTION_UNREGISTERALL);
        actions.add(ACTION_HIDEKEYBOARD);
        return actions;
    }


    /**
     * H5 counterpart of register. It stores the bridge context on the listen and registers through
     * NebulaUtil, with no host-type check.
     */
    public void registerForH5(KeyboardListen listen, H5BridgeContext h5Callback) {
        listen.h5Callback = h5Callback;
        NebulaUtil.registerKeyListen(listen);
    }

    public void unRegisterForH5(KeyboardListen listen) {
        NebulaUtil.unRegisterKeyListen(listen);
    }


    /**
     * Clears the map NebulaUtil returns.
     */
    public void unRegisterAllForH5() {
        NebulaUtil.getKeyListenMap().clear();
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        // keyCode is read up front for every action, including ones that ignore it, such as
        // hideKeyboard and unRegisterAll.
        int keyCode = getIntFromH5Data(event, "keyCode");
        String action = getH5Method(event);
        switch (action) {
            case ACTION_REGISTERKEYDOWN:
                registerForH5(new KeyboardListen(KeyEvent.ACTION_DOWN, keyCode), bridgeContext);
                break;
            case ACTION_UNREGISTERKEYDOWN:
                unRegisterForH5(new KeyboardListen(KeyEvent.ACTION_DOWN, keyCode));
                break;
            case ACTION_REGISTERKEYUP:
                registerForH5(new KeyboardListen(KeyEvent.ACTION_UP, keyCode), bridgeContext);
                break;
            case ACTION_UNREGISTERKEYUP:
                unRegisterForH5(new KeyboardListen(KeyEvent.ACTION_UP, keyCode));
                break;
            // The generic actions deserialize the whole payload into a KeyboardListen, so its
            // action and key code come from the page rather than from the keyCode read above.
            case ACTION_REGISTER:
                KeyboardListen listen = getObjFromH5Data(event, KeyboardListen.class);
                registerForH5(listen, bridgeContext);
                break;
            case ACTION_UNREGISTER:
                KeyboardListen unregisterListen = getObjFromH5Data(event, KeyboardListen.class);
                unRegisterForH5(unregisterListen);
                break;
            case ACTION_UNREGISTERALL:
                unRegisterAllForH5();
                break;
            case ACTION_HIDEKEYBOARD:
                hideKeyboard();
                break;
            default:
                break;
        }
        // This method sends no reply for any action; registration only stores bridgeContext on the
        // listen.
        return true;
    }


}

/*
 * Exercises the hybrid SDK's JS modules from two sides: as Weex modules called directly with a
 * JSCallback, and as H5 plugins reached through Nebula's plugin manager with an H5Event. setUp
 * initialises the Weex SDK and starts Nebula only when no H5 service exists yet. It then registers
 * the storage and keyboard plugins and builds the BaseWeexActivity that every event and instance
 * uses. Results collects the JSON both sides send back, so storage written from one side can be
 * read from the other, key events can be dispatched and counted, and login can be routed through a
 * recording adapter.
 */
package com.milavan.one.hybrid.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import android.app.Activity;

import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.base.ILoginAdapter;
import com.milavan.one.hybrid.common.utils.NebulaUtil;
import com.milavan.one.hybrid.weex.base.BaseWeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HybridModulesTest {

    /**
     * Acts as both a Weex JSCallback and an H5BridgeContext, so one list collects replies from
     * both sides; every reply is cast to JSONObject.
     */
    static class Results implements JSCallback, H5BridgeContext {
        final List<JSONObject> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            got.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add((JSONObject) data);
        }

        @Override
        public boolean sendBridgeResult(JSONObject result) {
            return got.add(result);
        }

        @Override
        public boolean sendBridgeResultWithCallbackKept(JSONObject result) {
            return got.add(result);
        }

        /**
         * Returns the latest reply and throws if none has arrived.
         */
        JSONObject last() {
            return got.get(got.size() - 1);
        }
    }

    private BaseWeexActivity activity;

    @Before
    public void setUp() throws Exception {
        WeexSDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Nebula is set up only when no H5 service exists yet, so repeated setUp calls reuse the
        // existing one.
        if (NebulaUtil.getH5Service() == null) {
            NebulaUtil.initNebula(RuntimeEnvironment.getApplication());
        }
        NebulaUtil.registerPlugAction("CNCKVStorage", CNCKVStorage.class);
        NebulaUtil.registerPlugAction("CNCKeyboardListener", CNCKeyboardListener.class);
        activity = Robolectric.buildActivity(BaseWeexActivity.class).create().resume().get();
    }

    /**
     * Sends action with the parsed params through the plugin manager, targeting the test activity.
     * It returns whether a plugin handled the event, which is false for an unknown action, as the
     * last storage check expects.
     */
    private boolean h5(String action, String params, Results results) {
        return NebulaUtil.getH5Service().getPluginManager()
                .sendEvent(new H5Event(action, JSONObject.parseObject(params), activity), results);
    }

    @Test
    public void storageKeepsValuesForWeexAndH5Pages() {
        CNCKVStorage weex = new CNCKVStorage();
        Results results = new Results();
        // Weex calls take a key, a value or default, and a callback; the stored 3 comes back as a
        // long in data.
        weex.setItem("count", 3, results);
        weex.getItem("count", 0, results);
        assertEquals(3L, results.last().getLongValue("data"));

        assertTrue(h5("CNCKVStorage.setItem", "{\"key\":\"name\",\"value\":\"station\"}", results));
        // H5 getItem wraps the value in data.value, whereas Weex getItem puts it directly in data.
        h5("CNCKVStorage.getItem", "{\"key\":\"name\"}", results);
        assertEquals("station", results.last().getJSONObject("data").getString("value"));
        // A key set from H5 is read from Weex with the default none; getting station back shows
        // both sides use the same store.
        weex.getItem("name", "none", results);
        assertEquals("station", results.last().getString("data"));

        h5("CNCKVStorage.removeItem", "{\"key\":\"name\"}", results);
        h5("CNCKVStorage.getItem", "{\"key\":\"name\"}", results);
        // After removeItem, getItem reports failure rather than an empty value.
        assertFalse(results.last().getBooleanValue("success"));

        // getItem without a key gets errorCode 1004.
        h5("CNCKVStorage.getItem", "{}", results);
        assertEquals(1004, results.last().getIntValue("errorCode"));
        assertFalse(h5("CNCKVStorage.unknown", "{}", results));
    }

    @Test
    public void keyListensHearOnlyTheirKey() {
        CNCKeyboardListener weex = new CNCKeyboardListener();
        weex.mWXSDKInstance = new WXSDKInstance(activity);
        Results results = new Results();
        // The callback is registered for key-up of Enter, so neither a key-down of Enter nor a
        // key-up of another key may reach it.
        weex.registerKeyUp(KeyEvent.KEYCODE_ENTER, results);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals(0, results.got.size());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Only the key-up of Enter reaches the callback, with the key code under data.keyCode.
        assertEquals(KeyEvent.KEYCODE_ENTER, results.last().getJSONObject("data").getIntValue("keyCode"));

        Results page = new Results();
        // 66 is the value of KeyEvent.KEYCODE_ENTER; this H5 registration listens for key-down.
        h5("CNCKeyboardListener.registerKeyDown", "{\"keyCode\":66}", page);
        // The H5 listener is reached through the framework's pointcut hook for
        // BaseFragmentActivity.dispatchKeyEvent, called here by hand with the activity and a
        // key-down of Enter.
        FrameworkPointCutManager.getInstance().onExecutionBefore(
                "boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchKeyEvent(KeyEvent)",
                activity, new Object[]{new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)});
        assertEquals(1, page.got.size());
        h5("CNCKeyboardListener.unRegisterKeyDown", "{\"keyCode\":66}", page);
        // Unregistering the only H5 key listener must leave NebulaUtil's key-listen map empty.
        assertTrue(NebulaUtil.getKeyListenMap().isEmpty());
    }

    @Test
    public void loadingShowsAndDismisses() {
        CNCLoadingView loading = new CNCLoadingView();
        loading.mWXSDKInstance = new WXSDKInstance(activity);
        loading.show("loading");
        // The looper is idled after show so that any work it posts to the main thread runs before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        loading.dismiss();
        // The dismissal is checked immediately, without idling the looper.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginGoesThroughTheAppsAdapterAndFailsWithoutOne() throws Exception {
        CNCLogin login = new CNCLogin();
        login.mWXSDKInstance = new WXSDKInstance(activity);
        Results results = new Results();
        // With no adapter set, login answers with errorCode 1006 and isLogin returns false.
        WeexSDKManager.getInstance().setLoginAdapter(null);
        login.login(results);
        assertEquals(1006, results.last().getIntValue("errorCode"));
        assertFalse(login.isLogin());

        final List<String> calls = new ArrayList<>();
        // The adapter records each call, noting whether doLogin received the test's activity, and
        // answers every call with success.
        WeexSDKManager.getInstance().setLoginAdapter(new ILoginAdapter() {
            @Override
            public boolean isLogin() {
                return true;
            }

            @Override
            public void doLogin(Activity page, IHybridCallback callback) {
                calls.add("login " + (page == activity));
                callback.onResult(HybridResponse.newSuccessResponse());
            }

            @Override
            public void doForceLogin(Activity page, IHybridCallback callback) {
                calls.add("force");
                callback.onResult(HybridResponse.newSuccessResponse());
            }

            @Override
            public void doLogout(Activity page, IHybridCallback callback) {
                calls.add("logout");
                callback.onResult(HybridResponse.newSuccessResponse());
            }
        });
        try {
            login.login(results);
            assertTrue(results.last().getBooleanValue("success"));
            assertTrue(login.isLogin());
            // CNCLogin is registered as an H5 plugin only at this point, so the H5 logout goes
            // through the same adapter.
            NebulaUtil.registerPlugAction("CNCLogin", CNCLogin.class);
            h5("CNCLogin.logout", "{}", results);
            assertEquals("[login true, logout]", calls.toString());
        } finally {
            // The adapter is cleared in finally, because WeexSDKManager is a shared instance and
            // would otherwise carry it into other tests.
            WeexSDKManager.getInstance().setLoginAdapter(null);
        }
    }
}

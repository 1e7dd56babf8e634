/*
 * Forwards log messages from script pages to the app's Log utility under the tag "[Weex]", one
 * method per level from verbose to error. Weex calls the level methods directly. H5 pages send the
 * level as the action name and the text under "message", and onH5Event dispatches to the same
 * methods. An exception from logging is passed to handleCommonException rather than reported to
 * the page.
 */
package com.milavan.one.hybrid.common.module;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.utils.Log;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCLog extends BaseCNCHybridModule {

    /**
     * All five levels share this tag, so script output can be filtered by one tag.
     */
    public static final String TAG = "[Weex]";

    private static final String ACTION_VERBOSE = "verbose";

    private static final String ACTION_DEBUG = "debug";

    private static final String ACTION_INFO = "info";

    private static final String ACTION_WARN = "warn";

    private static final String ACTION_ERROR = "error";

    @JSMethod
    public void verbose(String message) {
        try {
            Log.v(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @JSMethod
    public void debug(String message) {
        try {
            Log.d(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @JSMethod
    public void info(String message) {
        try {
            Log.i(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @JSMethod
    public void warn(String message) {
        try {
            Log.w(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @JSMethod
    public void error(String message) {
        try {
            Log.e(TAG, message);
        } catch (Exception e) {
            handleCommonException(e);
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_VERBOSE);
        actions.add(ACTION_DEBUG);
        actions.add(ACTION_INFO);
        actions.add(ACTION_WARN);
        actions.add(ACTION_ERROR);
        return actions;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        // The message is read before the action is known, and whatever getStringFromH5Data returns
        // goes unchanged to the level method.
        String message = getStringFromH5Data(event, "message");
        String action = getH5Method(event);
        switch (action) {
            case ACTION_VERBOSE:
                verbose(message);
                break;
            case ACTION_DEBUG:
                debug(message);
                break;
            case ACTION_INFO:
                info(message);
                break;
            case ACTION_WARN:
                warn(message);
                break;
            case ACTION_ERROR:
                error(message);
                break;
            // Unknown level names are ignored, and no level sends a reply, but true is still
            // returned.
            default:
                break;
        }
        return true;
    }
}

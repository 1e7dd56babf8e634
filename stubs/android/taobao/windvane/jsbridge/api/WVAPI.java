// Stand-in for the WindVane web container SDK: setup of the container's own built-in JS APIs.
package android.taobao.windvane.jsbridge.api;

/** Sets up the container's built-in JS APIs. */
public class WVAPI {

    /**
     * The stand-in brings no built-in APIs of its own: every plugin that pages can call is one the
     * app registers with WVPluginManager, so there is nothing to set up.
     */
    public static void setup() {
    }
}

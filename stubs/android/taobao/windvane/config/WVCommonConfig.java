// Stand-in for the WindVane web container SDK: its common switches (here: which web core to use).
package android.taobao.windvane.config;

/** Common container switches. The stand-in always runs pages on the system WebView. */
public class WVCommonConfig {

    /** The one shared configuration. */
    public static final WVCommonConfig commonConfig = new WVCommonConfig();

    /** True when pages must run on the system WebView rather than the UC core. */
    public boolean useSystemWebView;
}

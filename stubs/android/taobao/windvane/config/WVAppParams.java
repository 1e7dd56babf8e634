// Stand-in for the WindVane web container SDK: the app parameters handed to WindVaneSDK.init.
package android.taobao.windvane.config;

/** App identity that the container puts in its user agent and keeps for its plugins. */
public class WVAppParams {
    public String appKey;
    public String appTag;
    public String appVersion;
    public String[] ucsdkappkeySec;
    public UCHASettings ucHASettings;
}

// Stand-in for the WindVane web container SDK: the UC health-report settings carried in WVAppParams.
package android.taobao.windvane.config;

/** Health-report settings for the UC core; recorded with the app params, nothing is reported. */
public class UCHASettings {
    public String appid;
    public String appSecret;
    public boolean debug;
}

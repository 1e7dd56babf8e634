// Stand-in for the WindVane web container SDK: the server environment that WindVaneSDK.setEnvMode selects.
package android.taobao.windvane.config;

/** Server environment of the web container. */
public enum EnvEnum {
    DAILY,
    PRE,
    ONLINE
}

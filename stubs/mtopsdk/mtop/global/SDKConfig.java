// Stand-in for the MTOP client SDK: process-wide SDK values (the device id sent with every call).
package mtopsdk.mtop.global;

public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    private volatile String globalDeviceId;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    /** Null until DeviceIDManager.getDeviceID has produced one. */
    public String getGlobalDeviceId() {
        return globalDeviceId;
    }

    public SDKConfig setGlobalDeviceId(String deviceId) {
        this.globalDeviceId = deviceId;
        return this;
    }
}

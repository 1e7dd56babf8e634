// Stand-in for the MTOP client SDK: makes the device id once per process and stores it in SDKConfig.
package mtopsdk.mtop.deviceid;

import android.content.Context;

import java.util.UUID;

import mtopsdk.mtop.global.SDKConfig;

public class DeviceIDManager {

    private static final DeviceIDManager INSTANCE = new DeviceIDManager();

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    /** The id held in SDKConfig, or a new random one (stored there) when it has none. */
    public synchronized String getDeviceID(Context context, String appKey) {
        String id = SDKConfig.getInstance().getGlobalDeviceId();
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            SDKConfig.getInstance().setGlobalDeviceId(id);
        }
        return id;
    }
}

// Stand-in for the ACCS network layer (awcn): runtime parameters sent with dispatch queries; only stored here.
package anet.channel.strategy.dispatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AmdcRuntimeInfo {

    private static final Map<String, String> PARAMS = new ConcurrentHashMap<String, String>();

    public static void setParam(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            PARAMS.remove(key);
        } else {
            PARAMS.put(key, value);
        }
    }
}

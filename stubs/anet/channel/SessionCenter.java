// Stand-in for the ACCS network layer (awcn): keeps the registered long-lived sessions; opens no connection.
package anet.channel;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionCenter {

    private static final Map<String, SessionCenter> CENTERS = new ConcurrentHashMap<String, SessionCenter>();

    private final List<SessionInfo> sessionInfos = new CopyOnWriteArrayList<SessionInfo>();

    private SessionCenter() {
    }

    /** Creates the center for this config. */
    public static void init(Context context, Config config) {
        getInstance(config);
    }

    /** One center per config (same app key, environment and tag). */
    public static SessionCenter getInstance(Config config) {
        String key = String.valueOf(config);
        SessionCenter center = CENTERS.get(key);
        if (center == null) {
            synchronized (CENTERS) {
                center = CENTERS.get(key);
                if (center == null) {
                    center = new SessionCenter();
                    CENTERS.put(key, center);
                }
            }
        }
        return center;
    }

    public void registerSessionInfo(SessionInfo info) {
        if (info != null) {
            sessionInfos.add(info);
        }
    }
}

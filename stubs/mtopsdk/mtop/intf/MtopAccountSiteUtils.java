// Stand-in for the MTOP client SDK: binds an Mtop instance id to an account site name.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopAccountSiteUtils {

    private static final Map<String, String> SITES = new ConcurrentHashMap<String, String>();

    /**
     * Calls of the instance then carry the session registered on it for that site
     * (Mtop.registerMultiAccountSession) when they name no user of their own.
     */
    public static void bindInstanceId(String instanceId, String siteName) {
        if (instanceId != null && siteName != null) {
            SITES.put(instanceId, siteName);
        }
    }

    static String getSite(String instanceId) {
        return instanceId == null ? null : SITES.get(instanceId);
    }
}

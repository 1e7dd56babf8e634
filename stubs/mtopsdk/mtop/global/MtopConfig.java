// Stand-in for the MTOP client SDK: the settings of one Mtop instance (environment, domains, app version, extra params).
package mtopsdk.mtop.global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;

/** Held by MtopSetting per instance id; read by the instance's calls each time they are sent. */
public class MtopConfig {

    public final String instanceId;
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    public volatile String appVersion;
    public volatile int onlineAppKeyIndex;
    public volatile int dailyAppKeyIndex;
    /** Gateway domain per environment, as set by MtopSetting.setMtopDomain. */
    public final Map<EnvModeEnum, String> mtopDomains = new ConcurrentHashMap<EnvModeEnum, String>();
    /** Extra parameters by kind; kind "HEADER" holds HTTP headers sent with every call. */
    public final Map<String, Map<String, String>> params = new ConcurrentHashMap<String, Map<String, String>>();

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}

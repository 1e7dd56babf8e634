// Stand-in for the MTOP client SDK: static settings per Mtop instance id (app key index, app version, domains, header params).
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopConfig;

public class MtopSetting {

    private static final Map<String, MtopConfig> CONFIGS = new ConcurrentHashMap<String, MtopConfig>();

    /** The settings of an instance id (null means the default instance), created on first use. */
    public static MtopConfig getMtopConfigByID(String instanceId) {
        String id = instanceId == null ? Mtop.DEFAULT_INSTANCE_ID : instanceId;
        MtopConfig config = CONFIGS.get(id);
        if (config == null) {
            synchronized (CONFIGS) {
                config = CONFIGS.get(id);
                if (config == null) {
                    config = new MtopConfig(id);
                    CONFIGS.put(id, config);
                }
            }
        }
        return config;
    }

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        setAppKeyIndex(null, onlineIndex, dailyIndex);
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        MtopConfig config = getMtopConfigByID(instanceId);
        config.onlineAppKeyIndex = onlineIndex;
        config.dailyAppKeyIndex = dailyIndex;
    }

    public static void setAppVersion(String appVersion) {
        setAppVersion(null, appVersion);
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        getMtopConfigByID(instanceId).appVersion = appVersion;
    }

    /** Gateway domains for ONLINE, PREPARE and TEST; a null or empty one is left as it was. */
    public static void setMtopDomain(String instanceId, String onlineDomain, String preDomain, String dailyDomain) {
        MtopConfig config = getMtopConfigByID(instanceId);
        putDomain(config, EnvModeEnum.ONLINE, onlineDomain);
        putDomain(config, EnvModeEnum.PREPARE, preDomain);
        putDomain(config, EnvModeEnum.TEST, dailyDomain);
    }

    private static void putDomain(MtopConfig config, EnvModeEnum env, String domain) {
        if (domain != null && domain.length() > 0) {
            config.mtopDomains.put(env, domain);
        }
    }

    /** Stores one parameter; kind "HEADER" makes it an HTTP header of every call of the instance. */
    public static void setParam(String instanceId, String kind, String key, String value) {
        if (kind == null || key == null || value == null) {
            return;
        }
        MtopConfig config = getMtopConfigByID(instanceId);
        Map<String, String> map = config.params.get(kind);
        if (map == null) {
            synchronized (config.params) {
                map = config.params.get(kind);
                if (map == null) {
                    map = new ConcurrentHashMap<String, String>();
                    config.params.put(kind, map);
                }
            }
        }
        map.put(key, value);
    }

    public static void removeParam(String instanceId, String kind, String key) {
        if (kind == null || key == null) {
            return;
        }
        Map<String, String> map = getMtopConfigByID(instanceId).params.get(kind);
        if (map != null) {
            map.remove(key);
        }
    }
}

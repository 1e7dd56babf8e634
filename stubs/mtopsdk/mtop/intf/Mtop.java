// Stand-in for the MTOP client SDK: one client instance per instance id, holding its context, ttid and sessions.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;

public class Mtop {

    /** The id used when a caller names none. */
    static final String DEFAULT_INSTANCE_ID = "INNER";

    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<String, Mtop>();

    private final String instanceId;
    private volatile Context context;
    private volatile String ttid;
    private volatile String sid;
    private volatile String userId;
    /** Sessions by user (site) name: {sid, userId}. */
    private final Map<String, String[]> multiAccountSessions = new ConcurrentHashMap<String, String[]>();

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
    }

    public static Mtop instance(Context context) {
        return instance(null, context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(null, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    /**
     * Returns the instance of this id (null: the default "INNER"), creating it on first use. A
     * non-null context or ttid replaces the one held.
     */
    public static Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null ? DEFAULT_INSTANCE_ID : instanceId;
        Mtop mtop;
        synchronized (INSTANCES) {
            mtop = INSTANCES.get(id);
            if (mtop == null) {
                mtop = new Mtop(id);
                INSTANCES.put(id, mtop);
            }
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            mtop.context = app != null ? app : context;
        }
        if (ttid != null) {
            mtop.ttid = ttid;
        }
        return mtop;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            getConfig().envMode = envMode;
        }
        return this;
    }

    /** Turns the SDK's own log output on or off. */
    public Mtop logSwitch(boolean open) {
        TBSdkLog.setPrintLog(open);
        return this;
    }

    /** The session that this instance's calls carry when they need one. */
    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        TBSdkLog.i("mtopsdk.Mtop", "[" + instanceId + "] registerSessionInfo userId=" + userId);
        return this;
    }

    /** The session of one user (site) name, used by calls that name it through setUserInfo. */
    public Mtop registerMultiAccountSession(String userInfo, String sid, String userId) {
        if (userInfo != null) {
            multiAccountSessions.put(userInfo, new String[]{sid, userId});
        }
        return this;
    }

    /** Forgets the sessions registered on this instance. */
    public Mtop logout() {
        sid = null;
        userId = null;
        multiAccountSessions.clear();
        return this;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public MtopBuilder build(IMTOPDataObject input, String ttid) {
        return new MtopBuilder(this, input, ttid);
    }

    String getInstanceId() {
        return instanceId;
    }

    String getTtid() {
        return ttid;
    }

    MtopConfig getConfig() {
        return MtopSetting.getMtopConfigByID(instanceId);
    }

    /**
     * {sid, userId} for a call: the session of the named user, else of the site bound to this
     * instance, else the one registered with registerSessionInfo; null entries when none.
     */
    String[] getSession(String userInfo) {
        String[] session = userInfo == null ? null : multiAccountSessions.get(userInfo);
        if (session == null) {
            String site = MtopAccountSiteUtils.getSite(instanceId);
            session = site == null ? null : multiAccountSessions.get(site);
        }
        if (session == null) {
            session = new String[]{sid, userId};
        }
        return session;
    }
}

// Stand-in for the MTOP client SDK: builds one MTOP call and sends it over HTTP (okhttp) to the gateway.
package mtopsdk.mtop.intf;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.LinkedHashMap;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.util.MtopConvert;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A call goes to {@code {base}/{api}/{version}/}: POST with the data JSON as an application/json
 * body, or GET with the data JSON in the {@code data} query parameter. {@code base} is the system
 * property {@value #GATEWAY_PROPERTY} when set; otherwise {@code https://{domain}} from the custom
 * domain of the call or the instance's domain (MtopSetting.setMtopDomain) for its environment.
 * Headers: the instance's "HEADER" params, x-ttid, x-app-ver, x-devid, x-biz-id, the session
 * (x-sid, x-uid) when the request needs one, then the call's own headers.
 */
public class MtopBuilder {

    /** System property holding the gateway base URL, e.g. http://127.0.0.1:18080. */
    private static final String GATEWAY_PROPERTY = "mtop.gateway";

    private static final String TAG = "mtopsdk.MtopBuilder";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mtop-call-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    protected final Mtop mtopInstance;
    /** The request being built; handlers may read and change it before the call is sent. */
    public MtopRequest request;
    protected final String ttid;
    protected volatile MethodEnum method = MethodEnum.POST;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int connectionTimeoutMs = -1;
    private int socketTimeoutMs = -1;
    private String[] customDomains;
    private int bizId = -1;
    private String userInfo;
    private String reqUserId;
    private final List<MtopCallback.MtopFinishListener> finishListeners =
            new CopyOnWriteArrayList<MtopCallback.MtopFinishListener>();

    public MtopBuilder(Mtop mtopInstance, MtopRequest request, String ttid) {
        this.mtopInstance = mtopInstance != null ? mtopInstance : Mtop.instance(null, null, null);
        this.request = request != null ? request : new MtopRequest();
        this.ttid = ttid;
    }

    public MtopBuilder(Mtop mtopInstance, IMTOPDataObject input, String ttid) {
        this(mtopInstance, MtopConvert.inputDoToMtopRequest(input), ttid);
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    /** Adds HTTP headers to this call; later values replace earlier ones of the same name. */
    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            synchronized (this.headers) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        this.headers.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            connectionTimeoutMs = timeout;
        }
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            socketTimeoutMs = timeout;
        }
        return this;
    }

    /** Domains of this call for ONLINE, PREPARE and TEST (used only when mtop.gateway is unset). */
    public MtopBuilder setCustomDomain(String onlineDomain, String preDomain, String dailyDomain) {
        customDomains = new String[]{onlineDomain, preDomain, dailyDomain};
        return this;
    }

    /** One domain of this call for every environment (used only when mtop.gateway is unset). */
    public MtopBuilder setCustomDomain(String domain) {
        customDomains = new String[]{domain, domain, domain};
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    /** Names the user (site) whose session, registered with registerMultiAccountSession, the call carries. */
    public MtopBuilder setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    /** The user id sent as x-uid, in place of the session's. */
    public MtopBuilder setReqUserId(String reqUserId) {
        this.reqUserId = reqUserId;
        return this;
    }

    public MtopBuilder addListener(MtopCallback.MtopFinishListener listener) {
        if (listener != null) {
            finishListeners.add(listener);
        }
        return this;
    }

    /** Sends the call on a background thread; the finish listeners get the reply on the main thread. */
    public void asyncRequest() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyFinished(response);
                    }
                });
            }
        });
    }

    /** Hands the reply to the finish listeners added with addListener. */
    protected void notifyFinished(MtopResponse response) {
        MtopFinishEvent event = new MtopFinishEvent(response);
        for (MtopCallback.MtopFinishListener listener : finishListeners) {
            listener.onFinished(event, userInfo);
        }
    }

    /** Sends the call on the calling thread and returns the reply (never null). */
    public MtopResponse syncRequest() {
        MtopRequest req = request;
        String api = req == null ? null : req.getApiName();
        String v = req == null ? null : req.getVersion();
        if (api == null || api.trim().length() == 0) {
            return new MtopResponse(api, v, "ANDROID_SYS_API_NAME_EMPTY", "API名称为空");
        }
        String base = gatewayBase();
        if (base == null) {
            TBSdkLog.e(TAG, "no gateway address for " + api + " (set -D" + GATEWAY_PROPERTY + ")");
            return new MtopResponse(api, v, "ANDROID_SYS_NETWORK_ERROR", "网络错误: 没有网关地址");
        }
        String url = base + "/" + api + "/" + (v == null ? "" : v) + "/";
        String data = req.getData();

        Request.Builder builder = new Request.Builder().headers(buildHeaders(req));
        if (method == MethodEnum.GET) {
            try {
                builder.url(url + "?data=" + URLEncoder.encode(data, "UTF-8")).get();
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        } else {
            builder.url(url).post(RequestBody.create(JSON_TYPE, data));
        }

        OkHttpClient client = CLIENT;
        if (connectionTimeoutMs > 0 || socketTimeoutMs > 0) {
            OkHttpClient.Builder cb = CLIENT.newBuilder();
            if (connectionTimeoutMs > 0) {
                cb.connectTimeout(connectionTimeoutMs, TimeUnit.MILLISECONDS);
            }
            if (socketTimeoutMs > 0) {
                cb.readTimeout(socketTimeoutMs, TimeUnit.MILLISECONDS);
            }
            client = cb.build();
        }

        long start = System.currentTimeMillis();
        TBSdkLog.d(TAG, method + " " + url + " data=" + data);
        Response response = null;
        try {
            response = client.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            java.util.Date serverDate = response.headers().getDate("Date");
            if (serverDate != null) {
                SDKUtils.timeCalibrated(serverDate.getTime());
            }
            MtopResponse result = new MtopResponse(api, v, response.code(), response.headers().toMultimap(),
                    bytes, System.currentTimeMillis() - start);
            TBSdkLog.d(TAG, "reply " + api + " " + result.getRetCode() + "::" + result.getRetMsg());
            return result;
        } catch (IOException e) {
            TBSdkLog.e(TAG, "call " + api + " failed: " + e);
            return new MtopResponse(api, v, "ANDROID_SYS_NETWORK_ERROR", "网络错误");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private String gatewayBase() {
        String base = System.getProperty(GATEWAY_PROPERTY);
        if (base == null || base.trim().length() == 0) {
            MtopConfig config = mtopInstance.getConfig();
            EnvModeEnum env = config.envMode == null ? EnvModeEnum.ONLINE : config.envMode;
            String domain = customDomains == null ? null : customDomains[env.ordinal()];
            if (domain == null || domain.length() == 0) {
                domain = config.mtopDomains.get(env);
            }
            if (domain == null || domain.length() == 0) {
                return null;
            }
            base = domain.contains("://") ? domain : "https://" + domain;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * Builds only the instance's "HEADER" params, x-ttid, x-app-ver, x-devid, x-biz-id, x-sid,
     * x-uid and the call's own headers, with no app key, timestamp or signature headers (x-appkey,
     * x-t, x-sign), unlike the MTOP SDK, which signs each call before sending it.
     */
    private Headers buildHeaders(MtopRequest req) {
        Headers.Builder hb = new Headers.Builder();
        MtopConfig config = mtopInstance.getConfig();
        Map<String, String> params = config.params.get("HEADER");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                putHeader(hb, entry.getKey(), entry.getValue());
            }
        }
        putHeader(hb, "x-ttid", ttid != null ? ttid : mtopInstance.getTtid());
        putHeader(hb, "x-app-ver", config.appVersion);
        putHeader(hb, "x-devid", SDKConfig.getInstance().getGlobalDeviceId());
        if (bizId >= 0) {
            putHeader(hb, "x-biz-id", String.valueOf(bizId));
        }
        if (req.isNeedSession()) {
            String[] session = mtopInstance.getSession(userInfo);
            String sid = session[0];
            String uid = session[1];
            if (sid == null || sid.length() == 0) {
                IRemoteLogin login = RemoteLogin.getLogin(mtopInstance);
                LoginContext context = login == null ? null : login.getLoginContext();
                if (context != null) {
                    sid = context.sid;
                    uid = context.userId;
                }
            }
            putHeader(hb, "x-sid", sid);
            putHeader(hb, "x-uid", reqUserId != null ? reqUserId : uid);
        }
        synchronized (headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                putHeader(hb, entry.getKey(), entry.getValue());
            }
        }
        return hb.build();
    }

    private static void putHeader(Headers.Builder hb, String name, String value) {
        if (name == null || name.length() == 0 || value == null || value.length() == 0) {
            return;
        }
        try {
            hb.removeAll(name);
            hb.addUnsafeNonAscii(name, value);
        } catch (IllegalArgumentException e) {
            TBSdkLog.e(TAG, "header skipped: " + name);
        }
    }

    protected static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }

    protected static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}

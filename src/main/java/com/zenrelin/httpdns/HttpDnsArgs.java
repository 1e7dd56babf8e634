/*
 * Holds the process-wide settings and changing state for HTTP DNS requests: fixed constants, the
 * list of resolver servers, a failure counter and a per-second request counter. Callers gate each
 * query with canHttpDnsQuery, which first resets failures older than 30 minutes and then combines
 * the failure limit with a 10-per-second limit. They then build the request with getUrl and either
 * getQueryArgs or getQueryArgsSecurity. Server hosts arrive through setServerArgs or
 * addHttpDnsServerHost and are saved through getServerCacheLocal; failCountInc with code 3 drops
 * them, so getUrl falls back to the domain. Most changing fields are guarded by one read-write
 * lock.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http服务器有关参数设置
 */
class HttpDnsArgs {
    // Host in datacollection.
    public final String dataCollectionHost = "datacollection.com";
    /**
     * canDataCollection returns true only when randomDataCollect, drawn from 0 to 99, is below
     * this value.
     */
    private final static long randomDataCollectRate = -1L;
    public final static int retryServerIpTime = 4;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms; clearFailCount resets the failure counter once this long has
     * passed since firstIncFailCountTime.
     */
    public final static long clearFailCountTime = 1000 * 60 * 30;// 30分钟
    public final String schema = "http://";
    public final String httpdns_LR = "\n";
    public final int maxn = 4;
    public final int max_timer = 2;
    public final int queueDeep = 4;
    public final int corePoolSize = 1;
    public final int maximumPoolSize = 3;
    /**
     * canHttpDnsQuery refuses queries once failCount reaches this value, until clearFailCount
     * resets it.
     */
    public final int maxnumTryTime = 8; // 如果请求失败，最多尝试8次
    public final int writeFileMinInterval = 300;
    public final int noForbiddenWriteTimes = 3;
    public final int maxNumUrlStoreFile = 25;
    public final int maxNumUrlDeal = 50;
    public final int maxNumUrlSendPerTime = 29;// 每次发送的最大个数
    public final int requestFrequencyLimit = 10;
    public final String httpdnsVersion = "a-1.6.2";
    public final String clientVersion = "android";
    public final String version = "2.0";
    public final boolean connectServerByIp = false;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    public final String tag = "httpdns_HttpDnsArgs";
    /**
     * Start of the current failure window; it is set on the first failure after a reset and on
     * every reset, and clearFailCount reads it without the lock.
     */
    public long firstIncFailCountTime = 0;
    // Can be data collection.
    public static long randomDataCollect;
    /**
     * Start in ms of the current one-second window used by canSendInseconds; requestTimesInSeconds
     * counts the calls made within it.
     */
    private long lastTime = 0;
    private long requestTimesInSeconds = 0;
    private String applicationVersion = "";
    /**
     * Offset from 0 to 99 that getUrl adds to the retry index to pick a server, also sent as the
     * rand query parameter; setServerArgs replaces it unless given -1.
     */
    private int rand;
    private boolean canClientServer = true;
    /**
     * Servers learned at run time, guarded by lock; while empty, getUrl uses serverDomain instead.
     */
    private ArrayList<String> httpDnsServer;
    private ArrayList<String> httpDnsServerFixedIp;
    private String serverDomain;
    private String path;
    private int serverPort;
    private boolean testMode = false;
    private int failCount = 0;
    private int httpDnsTimeout = 12000;
    private int httpDnsConnTimeout = 12000;
    private boolean domainTimeoutFlags = false;
    /**
     * Static; cleared by the first non-empty list passed to setServerArgs, and while it is true
     * isNeedUpdateHttpDnsServer reports that servers must be fetched.
     */
    private static boolean firstTimeSend = true;
    private static boolean httpdnsDebug = false;


    /**
     * Runs once, through the Singleton holder; it seeds both random values, the fixed-IP fallback
     * list, the default domain, path and port (80 unless set), and starts the failure window at the current
     * time.
     */
    private HttpDnsArgs() {
        randomDataCollect = (new Random()).nextInt(100);
        rand = (new Random()).nextInt(100);
        httpDnsServer = new ArrayList();
        httpDnsServerFixedIp = new ArrayList();
        // The settings httpdns.server (host or IP) and httpdns.port point the client at another
        // server, e.g. one on 127.0.0.1; that host then also stands in for the fixed IPs.
        String server = System.getProperty("httpdns.server");
        if (server == null) {
            httpDnsServerFixedIp.add("203.0.113.7");
            httpDnsServerFixedIp.add("203.0.113.8");
        } else {
            httpDnsServerFixedIp.add(server);
        }
        serverDomain = server == null ? "httpdns.service.example" : server;
        path = "/multi_dns_resolve";
        serverPort = Integer.getInteger("httpdns.port", 80);
        firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
    }

    /**
     * The holder creates the instance on the first getInstance call; JVM class initialization
     * makes that creation happen exactly once even across threads.
     */
    private static class Singleton {
        static HttpDnsArgs instance = new HttpDnsArgs();
    }

    public static HttpDnsArgs getInstance() {
        return Singleton.instance;
    }

    public void setDataCollection() {
        if (canDataCollection()) {
            HttpDnsCacheTable.getInstance().addHost(dataCollectionHost);
        }
    }

    public static boolean canDataCollection() {
        return (randomDataCollect < randomDataCollectRate);
    }

    /**
     * A null list is ignored entirely, rand included; otherwise the list is replaced in order
     * under the write lock. An empty list only empties it and leaves firstTimeSend as it was.
     */
    public void setServerArgs(int rand, ArrayList<String> serverHosts) {
        if (null == serverHosts) {
            return;
        }

        if (-1 != rand) {
            this.rand = rand;
        }

        lock.writeLock().lock();
        httpDnsServer.clear();
        int size = serverHosts.size();
        if (size > 0) {
            firstTimeSend = false;
        }
        for (int i = 0; i < size; i++) {
            httpDnsServer.add(serverHosts.get(i));
        }
        lock.writeLock().unlock();
    }

    public void clearServerArgs() {
        lock.writeLock().lock();
        httpDnsServer.clear();
        lock.writeLock().unlock();
    }

    public String getUrl(boolean connectByFixedIp, int index) {
        String host = schema;
        if (connectByFixedIp) {
            if (!httpDnsServerFixedIp.isEmpty()) {
                int serverIndex = (rand + index) % httpDnsServerFixedIp.size();
                host += httpDnsServerFixedIp.get(serverIndex);
                HttpDnsLog.Logd(tag, "[getUrl] - Connect by fix ip : " + httpDnsServerFixedIp.get(serverIndex));
            }
        } else {
            lock.readLock().lock();
            if (httpDnsServer.isEmpty()) {
                host += serverDomain;
                HttpDnsLog.Logd(tag, "[getUrl] - Connect by HOST.");
            } else {
                int serverIndex = (rand + index) % httpDnsServer.size();
                host += httpDnsServer.get(serverIndex);
                HttpDnsLog.Logd(tag, "[getUrl] - Connect by NEW server IP. index = " + serverIndex);
            }
            lock.readLock().unlock();
        }

        host += ":";
        host += String.valueOf(serverPort);
        host += path;
        return host;
    }

    /**
     * Always uses the configured domain and ignores learned servers.
     */
    public String getDomainUrl() {
        String host = schema;
        host += serverDomain;
        host += ":";
        host += String.valueOf(serverPort);
        host += path;
        return host;
    }

    public String getHttpDnsServerDomain() {
        return serverDomain;
    }

    public static void setDebug(boolean enableDebug) {
        httpdnsDebug = enableDebug;
    }

    public static boolean enableDebug() {
        return httpdnsDebug;
    }

    public void setTestMode(boolean mode) {
        testMode = mode;
    }

    public boolean enableTestMode() {
        return testMode;
    }

    public void setHttpDnsTimeout(int httpdnsTimeout) {
        httpDnsTimeout = httpdnsTimeout;
    }

    public int getHttpDnsRequestTimeout() {
        return httpDnsTimeout;
    }

    public int getHttpDnsConnectionTimeout() {
        return httpDnsConnTimeout;
    }

    public void addHttpDnsServerHost(String host) {
        lock.writeLock().lock();
        if (!httpDnsServer.contains(host)) {
            httpDnsServer.add(host);
        }
        lock.writeLock().unlock();
    }

    /**
     * Code 3 first empties the server list, so getUrl falls back to the domain and
     * isNeedUpdateHttpDnsServer returns true; then the failure is counted. The first failure after
     * a reset restarts the 30-minute window.
     */
    public void failCountInc(int code) {
        if (3 == code) {
            clearServerArgs();
        }
        lock.writeLock().lock();
        if (failCount == 0) {
            firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
        }
        failCount++;
        lock.writeLock().unlock();
    }

    public void setFailCountZero() {
        lock.writeLock().lock();
        failCount = 0;
        firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
        lock.writeLock().unlock();
    }

    public void setDomainTimeoutFlags(boolean domainSetFlags) {
        lock.writeLock().lock();
        if (domainTimeoutFlags != domainSetFlags) {
            domainTimeoutFlags = domainSetFlags;
        }
        lock.writeLock().unlock();
    }

    public boolean getDomainTimeoutFlags() {
        lock.readLock().lock();
        boolean re = domainTimeoutFlags;
        lock.readLock().unlock();
        return re;
    }

    private long getLastTime() {
        lock.readLock().lock();
        long re = lastTime;
        lock.readLock().unlock();
        return re;
    }

    private void setLastTime(long ltime) {
        lock.writeLock().lock();
        lastTime = ltime;
        lock.writeLock().unlock();
    }

    private long getRequestTimesInSeconds() {
        lock.readLock().lock();
        long re = requestTimesInSeconds;
        lock.readLock().unlock();
        return re;
    }

    private void setRequestTimesInSeconds(long timesInSeconds) {
        lock.writeLock().lock();
        requestTimesInSeconds = timesInSeconds;
        lock.writeLock().unlock();
    }

    /**
     * Fixed one-second window: if more than 1000 ms have passed since lastTime, a new window
     * starts with the count at 1; otherwise the count rises by one. The 10th call in a window
     * still returns true, and the 11th and later return false until the window ends. Refused calls
     * are counted too.
     */
    private boolean canSendInseconds() {
        lock.writeLock().lock();
        try {
            if (getLastTime() + 1000 < System.currentTimeMillis()) {
                setLastTime(System.currentTimeMillis());
                setRequestTimesInSeconds(1);
                HttpDnsLog.Logd("httpdns", "超过1s归零");
            } else {
                HttpDnsLog.Logd("httpdns", "没有超过1s设置为" + (getRequestTimesInSeconds() + 1));
                setRequestTimesInSeconds(getRequestTimesInSeconds() + 1);
            }
            if (getRequestTimesInSeconds() <= requestFrequencyLimit) {
                HttpDnsLog.Logd("httpdns", "已发送:" + (getRequestTimesInSeconds() - 1));
                return true;
            } else {
                HttpDnsLog.Logd("httpdns", "每秒内不可以发送次数过多，已" + (getRequestTimesInSeconds() - 1));
                return false;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * clearFailCount runs first, so an expired window resets failCount before the limit is
     * checked. canSendInseconds is evaluated before belowTryLimit, so every call uses up a slot in the
     * one-second window even when the failure limit already blocks the query.
     */
    public boolean canHttpDnsQuery() {
        clearFailCount();
        lock.readLock().lock();
        boolean belowTryLimit = (failCount < maxnumTryTime);
        lock.readLock().unlock();

        boolean re = canSendInseconds() && belowTryLimit;
        HttpDnsLog.Logd("httpdns", "canHttpDnsQuery fail:" + failCount + " " + maxnumTryTime);

        return re;
    }

    /**
     * True when no servers are known or no non-empty list has ever been set.
     */
    public boolean isNeedUpdateHttpDnsServer() {
        boolean re;
        lock.readLock().lock();
        re = (httpDnsServer.size() == 0) || firstTimeSend;
        lock.readLock().unlock();

        return re;
    }

    /**
     * Yields "v=2.0&rand=N", plus "&test=1" in test mode and the network information from
     * NetworkManager when that is non-null.
     */
    public String getQueryArgs() {
        String args = "v=2.0&rand=" + String.valueOf(rand);
        if (testMode) {
            args += "&test=1";
        }

        NetworkManager manager = NetworkManager.getInstance();
        String networkInformation = manager.getNetworkInformation();
        if (networkInformation != null) {
            networkInformation = "&" + networkInformation;
            args += networkInformation;
        }
        HttpDnsLog.Logd("httpdns", args);
        return args;
    }

    /**
     * Returns null for a null or empty domain; otherwise domain only appears in the log. Without
     * checkSum it sends v=1.0 and no mc. With rand 57, checkSum "abc" and applicationVersion
     * "app-1.0", it gives "v=2.0&rand=57&mc=abc&hver=a-1.6.2&aver=android-app-1.0", followed by
     * the test flag and network information when present.
     */
    public String getQueryArgsSecurity(String domain, String checkSum) {
        if (domain == null || domain.equals("")) {
            return null;
        }
        if (HttpDnsBlockBox.getInstance() == null) {
            HttpDnsLog.Loge("httpdns", "请先初始化httpdns");
            return null;
        }
        String args = null;
        if (checkSum == null || checkSum.equals("")) {// 计算mc非法
            HttpDnsLog.Loge("httpdns", "mc为空   \ndomain:" + domain);
            args = "v=1.0&rand=" + String.valueOf(rand);
            args += "&hver=" + httpdnsVersion + "&aver=" + clientVersion + "-" + applicationVersion;
        } else {
            args = "v=" + version + "&rand=" + String.valueOf(rand);
            args += ("&mc=" + checkSum);
            args += ("&hver=" + httpdnsVersion + "&aver=" + clientVersion + "-" + applicationVersion);
        }
        if (testMode) {
            args += "&test=1";
        }
        NetworkManager manager = NetworkManager.getInstance();
        String networkInformation = manager.getNetworkInformation();
        if (networkInformation != null) {
            networkInformation = "&" + networkInformation;
            args += networkInformation;
        }
        HttpDnsLog.Logd("httpdns", "security http args:" + args);
        return args;
    }

    /**
     * Serializes the learned servers as host, port and an ips array of {"ip": ...} objects, all of
     * which are added only when the list is non-empty; rand is always added. The result is null
     * only if JSON building throws before rand is put.
     */
    public JSONObject getServerCacheLocal() {
        JSONObject serverCache = new JSONObject();
        JSONArray jsonServerIps = new JSONArray();
        lock.readLock().lock();
        try {
            for (int i = 0; i < httpDnsServer.size(); i++) {
                String item = httpDnsServer.get(i);
                JSONObject dip = new JSONObject();
                dip.put("ip", item);
                jsonServerIps.put(dip);
            }

            if (jsonServerIps.length() > 0) {
                serverCache.put("host", serverDomain);
                serverCache.put("port", serverPort);
                serverCache.put("ips", jsonServerIps);
            }
            serverCache.put("rand", rand);
        } catch (Exception e) {
            HttpDnsLog.Loge("httpdns", "create server Json failed: " + e.getMessage());
        } finally {
            // Releasing the lock in finally keeps a JSON failure from leaving the read lock held.
            lock.readLock().unlock();
        }

        if (serverCache.length() > 0) {
            return serverCache;
        }
        return null;
    }

    public boolean canClientService() {
        boolean re = false;
        lock.readLock().lock();
        re = canClientServer;
        lock.readLock().unlock();
        return re;
    }

    public void setCanClientService(boolean can) {
        lock.writeLock().lock();
        canClientServer = can;
        lock.writeLock().unlock();
    }

    /**
     * Takes the last dotted segment of the package name and the version name, so "com.foo.app" at
     * version "1.0" becomes "app-1.0". The result is stored only while applicationVersion is still
     * empty, so an earlier value wins. Any exception leaves both parts as "" and stores "-".
     */
    public void setApplicationName(Context context) {
        if (context == null) {
            return;
        }
        String versionName = "";
        String packageName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                packageManager.getApplicationInfo(context.getPackageName(), 0);
                PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    versionName = pi.versionName;
                    if (versionName == null) {
                        versionName = "";
                    }
                    packageName = context.getPackageName();
                    if (packageName != null) {
                        String[] packageNames = packageName.split("\\.");
                        if (packageNames != null && packageNames.length > 0) {
                            packageName = packageNames[packageNames.length - 1];
                        }
                    } else {
                        packageName = "";
                    }
                }
            }

        } catch (Exception e) {
        }
        if (applicationVersion.equals("")) {
            lock.writeLock().lock();
            applicationVersion = packageName + "-" + versionName;
            lock.writeLock().unlock();
        }
    }

    /**
     * Unlike setApplicationName, this overwrites any existing value; null or empty input is
     * ignored.
     */
    public void setApplicationNameVersion(String pName) {
        if (pName == null || pName.equals("")) {
            return;
        }
        lock.writeLock().lock();
        applicationVersion = pName;
        lock.writeLock().unlock();
    }

    public String getApplicationVersion() {
        lock.readLock().lock();
        String version = applicationVersion;
        lock.readLock().unlock();
        return version;
    }

    /**
     * Resets when more than 30 minutes have passed since firstIncFailCountTime, even if failCount
     * is already 0, which also restarts the window; the return value reports whether a reset
     * happened.
     */
    public boolean clearFailCount() {
        if (firstIncFailCountTime + clearFailCountTime < HttpDnsTools.currentTimeMillis()) {
            HttpDnsLog.Loge("httpdns", "[clearFailCount] - true.");
            setFailCountZero();
            return true;
        }
        return false;
    }

    public int getRand() {
        return rand;
    }
}

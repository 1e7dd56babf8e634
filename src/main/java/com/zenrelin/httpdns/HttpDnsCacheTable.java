package com.zenrelin.httpdns;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The hosts the client knows: those still waiting for an answer (the query list) and those
 * answered, each with its origins (the cache). Test origins set through HttpDns.setTestOrigin are
 * kept apart.
 */
public class HttpDnsCacheTable {
    private final Set<String> queryHosts = new LinkedHashSet<String>();
    private final Map<String, ArrayList<HttpDnsOrigin>> cache = new LinkedHashMap<String, ArrayList<HttpDnsOrigin>>();
    private final Map<String, HttpDnsOrigin> testOrigins = new HashMap<String, HttpDnsOrigin>();

    private static class Singleton {
        static HttpDnsCacheTable instance = new HttpDnsCacheTable();
    }

    public static HttpDnsCacheTable getInstance() {
        return Singleton.instance;
    }

    /**
     * True while the table has no storage; it is made with the instance.
     */
    public boolean isNull() {
        return cache == null || queryHosts == null;
    }

    /**
     * Queues a host that is neither cached nor queued; true when it was queued.
     */
    public synchronized boolean addHost(String host) {
        if (host == null || host.length() == 0 || cache.containsKey(host)) {
            return false;
        }
        return queryHosts.add(host);
    }

    public synchronized int addHosts(List<String> hosts) {
        int added = 0;
        for (String host : hosts) {
            if (addHost(host)) {
                added++;
            }
        }
        return added;
    }

    public synchronized int queryHostNumber() {
        return queryHosts.size();
    }

    public synchronized void removeHostFromQueryToEmpty(String host) {
        queryHosts.remove(host);
    }

    /**
     * Stores the answer for a host and takes it off the query list. Entries read from the file
     * (flag 1) do not replace an answer already had from the server; an empty list stores nothing.
     */
    public synchronized void addOriginListToCache(String host, ArrayList<HttpDnsOrigin> origins, int flag) {
        queryHosts.remove(host);
        if (origins == null || origins.isEmpty() || (flag == 1 && cache.containsKey(host))) {
            return;
        }
        cache.put(host, new ArrayList<HttpDnsOrigin>(origins));
    }

    public synchronized HttpDnsOrigin getHttpDnsOrigin(String host) {
        ArrayList<HttpDnsOrigin> origins = cache.get(host);
        return origins == null || origins.isEmpty() ? null : origins.get(0);
    }

    public synchronized ArrayList<HttpDnsOrigin> getHttpDnsOrigins(String host) {
        ArrayList<HttpDnsOrigin> origins = cache.get(host);
        return origins == null ? null : new ArrayList<HttpDnsOrigin>(origins);
    }

    public synchronized boolean canWithSPDY(String host) {
        HttpDnsOrigin origin = getHttpDnsOrigin(host);
        return origin != null && origin.isSpdy();
    }

    public synchronized void removeHostFromOrigin(String host) {
        cache.remove(host);
    }

    public synchronized void removeHostFromOrigin(String host, String ip) {
        ArrayList<HttpDnsOrigin> origins = cache.get(host);
        if (origins == null) {
            return;
        }
        for (int i = origins.size() - 1; i >= 0; i--) {
            if (origins.get(i).getOriginIP().equals(ip)) {
                origins.remove(i);
            }
        }
        if (origins.isEmpty()) {
            cache.remove(host);
        }
    }

    public synchronized void addTestOrigin(String host, HttpDnsOrigin origin) {
        testOrigins.put(host, origin);
    }

    public synchronized HttpDnsOrigin getTestOrigin(String host) {
        return testOrigins.get(host);
    }

    public synchronized ArrayList<String> getStringAllQueryHostList() {
        return new ArrayList<String>(queryHosts);
    }

    public synchronized ArrayList<String> getStringAllCacheHostList() {
        return new ArrayList<String>(cache.keySet());
    }

    public String getStringAllQueryHost() {
        return join(getStringAllQueryHostList());
    }

    public String getStringAllCacheHost() {
        return join(getStringAllCacheHostList());
    }

    private static String join(List<String> hosts) {
        if (hosts.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String host : hosts) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(host);
        }
        return sb.toString();
    }

    /**
     * The cache in the file layout that HttpDnsTools.stringResloveFromFile reads: one element per
     * host, holding its first origin under "ips".
     */
    public synchronized JSONArray getAllCacheFromTable() throws Exception {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, ArrayList<HttpDnsOrigin>> entry : cache.entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            HttpDnsOrigin origin = entry.getValue().get(0);
            JSONObject ips = new JSONObject();
            ips.put("ip", origin.getOriginIP());
            ips.put("port", origin.getOriginPort());
            ips.put("sport", origin.getOriginSport());
            ips.put("eport", origin.getOriginEport());
            ips.put("spdy", origin.isSpdy());
            ips.put("ttl", origin.getOriginTTL());
            JSONObject element = new JSONObject();
            element.put("host", entry.getKey());
            element.put("ips", ips);
            array.put(element);
        }
        return array;
    }
}

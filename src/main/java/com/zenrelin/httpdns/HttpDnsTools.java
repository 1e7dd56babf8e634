/*
 * Provides the helper logic of an HTTP DNS client. It checks host names and IPv4 strings, and it
 * collects the domains to resolve from the shared cache table and args singletons. sendRequest
 * posts those domains in batches of at most 29, verifies a checksum on the response, and hands the
 * JSON to answerJsonReslove. That method stores the results in the cache table or, for the
 * server's own domain, in the server arguments. fileHandler persists the same data: on read it
 * feeds stored JSON to stringResloveFromFile, and on write it stores buildJsonFromLocal output
 * with a throttle. All shared state lives in singletons (HttpDnsCacheTable, HttpDnsArgs,
 * ManagerListener, HttpDnsFileStorage); this class keeps none of its own.
 */
package com.zenrelin.httpdns;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpDnsTools {
    /**
     * Extra request attempts added to the batch count in sendRequest's loop bound. For example, 60
     * domains give 60/29 = 2 batches, plus 5, for at most 7 attempts.
     */
    static final int SINGLE_MAXTIME = 5;
    /**
     * Lifetime in seconds given to every entry loaded from the file, so each such entry expires 30
     * 000 ms after it is loaded.
     */
    static final long DEFAULT_FILE_TTL = 30;

    /**
     * 判断是否是合法的域名
     */
    public static boolean isLogicHost(String host) {
        // A null host is rejected before toCharArray could throw.
        if (host == null) {
            return false;
        }
        char[] temp = host.toCharArray();
        // Accepts 1 to 255 characters; an empty string is rejected here.
        if (temp.length <= 0 || temp.length > 255) {
            return false;
        }
        for (int i = 0; i < temp.length; i++) {
            // Only ASCII letters, digits, '.' and '-' pass. Label structure is not checked, so
            // strings such as ".." or "-a" are accepted.
            if ((temp[i] < 'A' || temp[i] > 'Z') && (temp[i] < 'a' || temp[i] > 'z')
                    && (temp[i] < '0' || temp[i] > '9') && temp[i] != '.' && temp[i] != '-') {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires valid host characters plus one of three fixed substrings. This is a contains test,
     * not a suffix test, so the substring may appear anywhere in the host.
     */
    public static boolean lawDomain(String host) {
        if (!isLogicHost(host)) {
            return false;
        }
        return host.contains("alicdn") || host.contains("taobaocdn") || host.contains("tb.cn");
    }

    public static boolean IsLogicIP(String ipAdress) {
        if (ipAdress == null) {
            return false;
        }
        Pattern pattern = Pattern
                .compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                        + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                        + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                        + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");
        return pattern.matcher(ipAdress).matches();

    }

    public static boolean isNumeric(String str) {
        // Uses matches() with "[0-9]*", so the empty string returns true. No length limit is
        // applied, so a true result does not mean the value fits in an int or long.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (str == null) {
            return false;
        }
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static long currentTimeMillis() {
        // Single time source used to turn response TTLs into absolute expiry times.
        return System.currentTimeMillis();
    }

    /**
     * 获得所有需要查询的域名
     */
    public static String getAllDomainsNeedQuery(ThreadType threadType) {
        // Builds a newline-separated list in a fixed order. The server domain comes first when an
        // update is needed, then the hosts waiting to be queried. For timeout or network-change
        // runs, all cached hosts follow. If the cache table singleton is null, nothing is
        // collected.
        boolean needComma = false;
        String result = "";
        HttpDnsCacheTable hdct = HttpDnsCacheTable.getInstance();
        HttpDnsArgs dnsArgs = HttpDnsArgs.getInstance();
        if (hdct != null) {

            if (dnsArgs != null && dnsArgs.isNeedUpdateHttpDnsServer()) {
                result += dnsArgs.getHttpDnsServerDomain();
                needComma = true;
            }

            String domains = hdct.getStringAllQueryHost();
            if (domains != null) {
                if (needComma) {
                    result += "\n";
                }
                result += domains;
                needComma = true;
            }
            /********超时或网络接口已切换时，缓存中的域名也重新查询********/
            if(threadType==ThreadType.HTTPDNSREQUEST_TIMEOUT || threadType==ThreadType.HTTPDNSREQUEST_NETWORKCHANGE) {
                domains = hdct.getStringAllCacheHost();
                if (domains != null) {
                    if (needComma) {
                        result += "\n";
                    }
                    result += domains;
                }
            }
        }

        // Returns null instead of an empty string, so callers only need a null test.
        if (result.equals("")) {
            return null;
        }
        return result;
    }

    /**
     * 获得所有需要查询的域名
     */
    public static ArrayList<String> getAllDomainsNeedQueryList(ThreadType threadType) {
        // Same order as getAllDomainsNeedQuery, but as a list. On a timeout run the server domain
        // is added even when no update is flagged. The result is never null and may be empty.
        ArrayList<String> result = new ArrayList<String>();
        HttpDnsCacheTable hdct = HttpDnsCacheTable.getInstance();
        HttpDnsArgs dnsArgs = HttpDnsArgs.getInstance();
        if (hdct != null) {

            if ((dnsArgs != null && dnsArgs.isNeedUpdateHttpDnsServer()) || threadType==ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                result.add(dnsArgs.getHttpDnsServerDomain());
            }

            ArrayList<String> domains = hdct.getStringAllQueryHostList();
            if (domains != null) {
                for (int i = 0; i < domains.size(); i++) {
                    result.add(domains.get(i));
                }
            }

            if(threadType==ThreadType.HTTPDNSREQUEST_TIMEOUT || threadType==ThreadType.HTTPDNSREQUEST_NETWORKCHANGE) {
                domains = hdct.getStringAllCacheHostList();
                if (domains != null) {
                    for (int i = 0; i < domains.size(); i++) {
                        result.add(domains.get(i));
                    }
                }
            }
        }

        return result;
    }

    /**
     * 发送http请求
     */
    public static void sendRequest(ThreadType threadType) {
        ArrayList<HttpDnsOrigin> dataCollectionList = new ArrayList<HttpDnsOrigin>();
        HttpDnsLog.Loge("httpdns", "启动新域名解析线程 \tname " + Thread.currentThread().getName()
                + " id:" + Thread.currentThread().getId());
        /***
         * 新增域名且待查询域名少于2个时，延迟10秒再发送请求
         */
        if (threadType == ThreadType.HTTPDNSREQUEST_NEWADD) {
            // On a new-host run with fewer than 2 hosts queued, waits 10 s so more hosts can join
            // the same request. An interrupt only ends the wait early.
            try {
                if (HttpDnsCacheTable.getInstance().queryHostNumber() < 2) {
                    Thread.sleep(10000);
                }
            } catch (InterruptedException e) {
                if (HttpDnsArgs.enableDebug()) {
                    e.printStackTrace();
                }
            }
        }
        HttpDnsArgs dnsArgs = HttpDnsArgs.getInstance();
        ManagerListener listenManager=ManagerListener.getInstance();
        // One event object serves every failure notice in this run; its message type and user data
        // are overwritten before each fire.
        DnsEvent dnsRequest = new DnsEvent(HttpDns.getInstance(), MessageType.DNSNONE, 0);
        ArrayList<String> domainList = getAllDomainsNeedQueryList(threadType);
        if (domainList == null || domainList.isEmpty()) {
            return;
        }

        // Set to true after a failed attempt whose URL equals getDomainUrl(), and passed to getUrl
        // on later attempts. It is never reset to false within the run.
        boolean isFirst = false;
        String msgStr = null;
        String arg = null;
        /**
         * 没有条件进行httpdns解析时线程停止的方案
         */
        for (int i = 0, domainIndex = 0; i < domainList.size() / 29 + SINGLE_MAXTIME
                && dnsArgs.canHttpDnsQuery(); i++) {
            // Each iteration is one POST attempt. The loop also stops as soon as canHttpDnsQuery()
            // turns false.
            msgStr = "";
            // 一次最多查询29个域名
            if (domainList.size() < 29) {
                // With fewer than 29 domains, every iteration resends the whole list as a retry.
                // Otherwise domainIndex moves to the next slice only after a slice succeeds, so a
                // failed slice is retried. For example, 70 domains give slices 0–28, 29–57 and
                // 58–69; after the third succeeds the start index 87 is past the end, so the batch
                // is empty.
                domainIndex = 0;
            }
            // Joins at most 29 domains with "\n". This exact string is both the request body and
            // the checksum input.
            for (int j = 0; (j + domainIndex) < domainList.size() && j < 29; j++) {
                if (j > 0) {
                    msgStr += "\n";
                }
                msgStr += domainList.get(j + domainIndex);
            }
            // An empty batch means every slice has been sent, so the run ends. This return is
            // outside the try, so the finally block does not run for it.
            if (msgStr.equals("")) {
                return;
            }
            HttpDnsLog.Logd("httpdns", "Args is " + msgStr + "----ThreadType--- " + threadType);

            HttpURLConnection conn=null;
            try {
                // Starts at "2.0" and drops to "1.0" when no 32-character checksum can be made.
                // Only version "2.0" checks the response signature below.
                String version="2.0";
                arg=dnsArgs.getUrl(isFirst, i);
                URL url = new URL(arg);
                HttpDnsLog.Logd("httpdns", "httpdns url : " + url.toString());
                conn = (HttpURLConnection)url.openConnection();

                if (conn != null) {
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(dnsArgs.getHttpDnsConnectionTimeout());
                    conn.setReadTimeout(dnsArgs.getHttpDnsRequestTimeout());
                    // Asks for no keep-alive; each attempt also disconnects in the finally block.
                    conn.setRequestProperty("Connection", "close");
                    String security = null;
                    if (version.equals("2.0")) {
                        // The checksum covers the newline-joined domain list that is sent as the
                        // body.
                        security = HttpDnsBlockBox.getInstance().getCheckSum(msgStr);
                        if (security == null || security.equals("")) {
                            security = null;
                            version = "1.0";
                        } else {
                            if (security.length() != 32) {
                                security = null;
                                version = "1.0";
                            }
                        }
                    }
                    // Builds the "hdns" header from the body and the checksum, which is null under
                    // version "1.0". A null result skips to the return at 302 and ends the whole
                    // run.
                    String securityStr = dnsArgs.getQueryArgsSecurity(msgStr, security);
                    if (securityStr != null) {
                        conn.setRequestProperty("hdns", securityStr);
                        conn.setDoOutput(true);
                        // The body is written with the platform default charset. getInputStream
                        // then completes the request and reads the reply.
                        OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                        writer.write(msgStr);
                        writer.flush();
                        String line;
                        StringBuffer responseBody = new StringBuffer();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        // Lines are appended without their line breaks, and the response checksum
                        // later covers this joined text.
                        while ((line = reader.readLine()) != null) {
                            responseBody.append(line);
                        }
                        writer.close();
                        reader.close();
                        // For HTTP status 400 and above, getInputStream throws, so those replies
                        // land in the catch block rather than here.
                        int responseCode = conn.getResponseCode();

                        if (responseCode == HttpURLConnection.HTTP_OK) { // 正常的返回值
                            // A missing "hdns" response header, or one shorter than 32 characters,
                            // skips to the next attempt without counting a failure.
                            String md5Str = conn.getHeaderField("hdns");
                            if (md5Str != null && md5Str.length() >= 32) {
                                md5Str.trim();
                                if (version.equals("2.0")) {
                                    // The header is split on "&". The reply passes when any piece
                                    // equals "mc=" followed by the checksum of the response body,
                                    // e.g. "x=1&mc=" plus 32 characters.
                                    String[] md5List = md5Str.split("&");
                                    if (md5List.length >= 1) {
                                        if (HttpDnsBlockBox.getInstance() == null) {
                                            HttpDnsLog.Loge("httpdns", "请先初始化httpdns");
                                            return;
                                        }
                                        md5Str = "mc=" + HttpDnsBlockBox.getInstance().getCheckSum(responseBody.toString());
                                        boolean passSign = false;
                                        for (int j = 0; j < md5List.length; j++) {
                                            if (md5Str.equals(md5List[j])) {
                                                passSign = true;
                                                break;
                                            }
                                        }
                                        //安全校验没有通过
                                        if (!passSign) {
                                            // A signature mismatch counts as a failure for attempt
                                            // i, marks isFirst when the primary URL was used, and
                                            // retries.
                                            dnsArgs.failCountInc(i);
                                            if (dnsArgs.getDomainUrl().equals(arg)) {
                                                isFirst = true;
                                            }
                                            HttpDnsLog.Loge("httpdns", "校验码错误httpdns answer is : " + responseBody);
                                            continue;
                                        }
                                    } else {
                                        continue;
                                    }
                                }

                                // Stores the parsed answer. When the list has at most 29 domains,
                                // one success covers every domain, so the run ends here. Larger
                                // lists move on to their next slice.
                                answerJsonReslove(responseBody.toString());
                                if (domainList.size() <= 29) {
                                    if (threadType == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                                        HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
                                    }
                                    return;
                                }
                                domainIndex += 29;
                                continue;// 解析成功
                            } else {
                                continue;
                            }
                        } else {
                            // Any other non-200 status counts a failure and retries without
                            // telling listeners.
                            dnsArgs.failCountInc(i);
                            if (HttpDnsArgs.enableDebug()) {
                                HttpDnsLog.Loge("httpdns", "httpdns error with response code :" + responseCode);
                            }

                            continue;
                        }
                    } else {
                        // No header value could be built, so no request is sent and the run stops.
                        return;
                    }
                } else {
                    // openConnection gave no connection. The failure is counted, isFirst is
                    // updated, and listeners receive DNSFAIL with "conn_is_null".
                    HttpDnsLog.Loge("httpdns", "httpdns error while request httpdns");
                    if (dnsArgs.getDomainUrl().equals(arg)) {
                        isFirst = true;
                    }
                    dnsArgs.failCountInc(i);
                    if (listenManager != null && listenManager.getCountListener() > 0) {
                        dnsRequest.setMessageType(MessageType.DNSFAIL);
                        dnsRequest.setUserData("conn_is_null");
                        listenManager.fireHttpDnsEventListener(dnsRequest);
                    }
                }
            }catch (AssertionError e) {
                // libcore的bug
                HttpDnsLog.Loge("httpdns", "libcore bug");
            } catch (Exception e) {
                // Timeouts, I/O errors and status 400 and above follow the null-connection path,
                // with the exception message as user data. An AssertionError caught just above is
                // only logged: no failure count, no isFirst change and no event.
                if (HttpDnsArgs.enableDebug()) {
                    e.printStackTrace();
                }
                if (dnsArgs.getDomainUrl().equals(arg)) {
                    isFirst = true;
                }
                dnsArgs.failCountInc(i);
                if (listenManager != null && listenManager.getCountListener() > 0) {
                    dnsRequest.setMessageType(MessageType.DNSFAIL);
                    dnsRequest.setUserData("Exception:" + e.getMessage());
                    listenManager.fireHttpDnsEventListener(dnsRequest);
                }
            }finally {
                // Runs after every attempt, including continue and return. This clears the timeout
                // flag after the first attempt whatever its outcome, and disconnect releases the
                // connection.
                if (threadType == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                    HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
                }
                if(conn!=null) conn.disconnect();
            }
        }
    }

    /**
     * 对错误码进行解析
     */
    public static void errorNumberDeal(long errorNo) {
        // errno 1201 turns off client service through setCanClientService(false). The listed codes
        // count one failure against index 0. Any other value is ignored.
        HttpDnsArgs dnsArgs = HttpDnsArgs.getInstance();
        if (errorNo == 1201) {
            dnsArgs.setCanClientService(false);
            HttpDnsLog.Loge("httpdns", "close service!!!!!!!!!!!!!!");
        } else if (errorNo == 1001 || errorNo == 1002 || errorNo == 1003 || errorNo == 1005 || errorNo == 1006
                || errorNo == 500) {
            dnsArgs.failCountInc(0);
        }
    }
    /*{"dns":[{"host":"www.example","port":80,"sport":443,"link":1,"ttl":30,
    "ips":[{"ip":"203.0.113.54","spdy":0, "dcip":"127.0.0.1","dcname":"dc1"}]}]}*/

    /**
     * 根据返回的json结果进行解析
     */
    public static void answerJsonReslove(String answer) {
        HttpDnsCacheTable hdct = HttpDnsCacheTable.getInstance();
        HttpDnsArgs dnsArgs = HttpDnsArgs.getInstance();
        ManagerListener listenManager=ManagerListener.getInstance();
        // Filled only for the data collection host; it is sent in the finally block even when
        // later entries throw.
        ArrayList<HttpDnsOrigin> dataCollectionList = new ArrayList<HttpDnsOrigin>();
        // Nothing is parsed when the answer is null or the cache table reports isNull().
        if (answer == null || hdct.isNull()) {
            return;
        }
        try {
            long currentTime = currentTimeMillis();
            HttpDnsLog.Logd("httpdns", "httpdns answer is : " + answer);
            JSONTokener jsontk = new JSONTokener(answer);
            // A top-level value that is not an object throws ClassCastException. That is caught
            // below and reported as RESLOVERROR with the raw answer.
            JSONObject jsonobject = (JSONObject) jsontk.nextValue();
            if (jsonobject == null) {
                //异常
                if(listenManager!=null&&listenManager.getCountListener()>0){
                    DnsEvent dnsRequest = new DnsEvent(HttpDns.getInstance(),MessageType.RESLOVERROR,0);
                    dnsRequest.setUserData(answer);
                    listenManager.fireHttpDnsEventListener(dnsRequest);
                }
                return;
            }
            // The sentinel -1000000 marks a missing errno. A present errno is handled, but the
            // "dns" array is still parsed afterward.
            long errNo=-1000000;
            errNo = jsonobject.optLong("errno",errNo);
            if(errNo!=-1000000) {
                HttpDnsLog.Logd("httpdns", "错误码" + errNo);
                errorNumberDeal(errNo);
            }
            JSONArray hostArray = jsonobject.optJSONArray("dns");
            if (hostArray == null) {
                return;
            }
            int listSize = hostArray.length();
            for (int i = 0; i < listSize; i++) {
                JSONObject singleJSON = hostArray.optJSONObject(i);
                if (singleJSON == null) {
                    continue;
                }
                String host = singleJSON.optString("host");
                if (host == null) {
                    continue;
                }
                // TTL in seconds becomes an absolute expiry time in milliseconds. For example, ttl
                // 30 at time T gives T+30000. A missing TTL or one of zero or below leaves
                // expireTime at 0.
                int ttl = singleJSON.optInt("ttl");
                long expireTime = 0;
                if (ttl > 0) {
                    expireTime = currentTime + ttl * 1000;
                }
                // A missing or zero port defaults to 80; sport and eport default to 0 when absent.
                int port = singleJSON.optInt("port");
                if (port == 0) {
                    port = 80;
                }
                int sport = singleJSON.optInt("sport");
                int eport = singleJSON.optInt("eport");
                JSONArray ipsArray = singleJSON.optJSONArray("ips");
                if (ipsArray != null) {
                    int jsonSize = ipsArray.length();
                    // Entries for the server's own domain update the server IP list through
                    // setServerArgs(-1, …) instead of the cache. Strings that are not IPv4 are
                    // dropped.
                    if (host.equals(dnsArgs.getHttpDnsServerDomain())) {
                        ArrayList<String> ipList = new ArrayList<String>();
                        for (int j = 0; j < jsonSize; j++) {
                            JSONObject jsonHost = ipsArray.optJSONObject(j);
                            if (jsonHost == null) {
                                continue;
                            }
                            String str = jsonHost.optString("ip");
                            if (str != null) {
                                if (!IsLogicIP(str)) {
                                    continue;
                                }
                                ipList.add(str);
                            }
                        }
                        dnsArgs.setServerArgs(-1, ipList);
                    } else {
                        ArrayList<HttpDnsOrigin> originList = new ArrayList<HttpDnsOrigin>();
                        for (int j = 0; j < jsonSize; j++) {
                            JSONObject jsonHost = ipsArray.optJSONObject(j);
                            if (jsonHost == null) {
                                continue;
                            }
                            String str = jsonHost.optString("ip");
                            if(str==null) continue;
                            // spdy is true only when the field equals 1. A non-numeric value makes
                            // getInt throw, which aborts the rest of the answer.
                            boolean spdy = (jsonHost.has("spdy") ? jsonHost.getInt("spdy") : 0) == 1;

                            // IP strings failing IsLogicIP are silently dropped from this host's
                            // list.
                            if (IsLogicIP(str) ) {
                                originList.add(new HttpDnsOrigin(str, port, sport, expireTime,spdy, eport));
                            }
                        }
                        // With no valid IP, the host is removed from the query list. The empty
                        // list still reaches addOriginListToCache below unless this is the data
                        // collection host.
                        if (originList.size() == 0) {
                            //移除域名，未解析成功
                            hdct.removeHostFromQueryToEmpty(host);
                        }
                        // 发送后台域名
                        if (dnsArgs.canDataCollection() && host.equals("datacollection.com")) {
                            // When data collection is enabled, the data collection host is not
                            // cached. Its origins are copied, a marker entry is appended, and the
                            // list is sent in the finally block.
                            hdct.removeHostFromQueryToEmpty(host);
                            dataCollectionList = (ArrayList<HttpDnsOrigin>) originList.clone();
                            dataCollectionList.add(new HttpDnsOrigin("测试使用", 1, 1l));
                        } else {
                            // 将解析结果添加到表中
                            if (originList.size() >= 0) {
                                // Network answers use flag 0, while file-loaded entries at
                                // stringResloveFromFile use flag 1.
                                hdct.addOriginListToCache(host, originList, 0);
                            }
                        }
                    }
                } else {
                    // A host listed without an "ips" array is removed from the query list.
                    hdct.removeHostFromQueryToEmpty(host);
                }
            }
        } catch (Exception e) {
            // Hosts processed before the exception stay cached. Listeners get RESLOVERROR with
            // "ex:", the message and the raw answer.
            e.printStackTrace();
            if(listenManager!=null&&listenManager.getCountListener()>0){
                DnsEvent dnsRequest = new DnsEvent(HttpDns.getInstance(),MessageType.RESLOVERROR,0);
                dnsRequest.setUserData("ex:"+e.getMessage()+","+answer);
                listenManager.fireHttpDnsEventListener(dnsRequest);
            }
        } finally {
            if (dataCollectionList != null && dataCollectionList.size() > 0) {
                DataCollection.sendDataCollection("datacollection.com", dataCollectionList);
            }
        }
    }

    /**
     * 直接根据从文件读取的string结果来进行解析
     */
    public static void stringResloveFromFile(String str) {
        // The file format differs from the network answer. Each "dns" element holds a single "ips"
        // object, so each host gets exactly one origin.
        if (str == null) {
            return;
        }
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        long currentTime = currentTimeMillis();
        try {
            JSONTokener jsontk = new JSONTokener(str);
            JSONObject objectMain = (JSONObject) jsontk.nextValue();
            if(objectMain== null) {
                return;
            }
            JSONArray jsArray = objectMain.optJSONArray("dns");
            if (jsArray != null) {
                int size = jsArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsElement = jsArray.optJSONObject(i);
                    if (jsElement == null) {
                        continue;
                    }
                    // Elements without an "ips" object or with an empty host are skipped.
                    JSONObject jsonIps = jsElement.optJSONObject("ips");
                    String host = jsElement.optString("host");
                    if (host == null) {
                        continue;
                    }
                    if (jsonIps == null || host.equals("")) {
                        continue;
                    }
                    String ipStr = jsonIps.optString("ip");
                    int port = jsonIps.optInt("port");
                    if (port == 0) {
                        port = 80;
                    }
                    int sport = jsonIps.optInt("sport");
                    int eport = jsonIps.optInt("eport");
                    boolean spdy=jsonIps.optBoolean("spdy");
                    long ttl = jsonIps.optLong("ttl");
                    // The stored TTL is read, then replaced, so every file entry expires
                    // DEFAULT_FILE_TTL seconds after load.
                    ttl = DEFAULT_FILE_TTL;
                    long expireTime = ttl * 1000 + currentTime;
                    if (ipStr == null) {
                        continue;
                    }
                    ArrayList<HttpDnsOrigin> originList = new ArrayList<HttpDnsOrigin>();
                    originList.add(new HttpDnsOrigin(ipStr, port, sport, expireTime,spdy, eport));
                    // Flag 1 separates file-loaded entries from network answers, which use flag 0.
                    cacheTable.addOriginListToCache(host, originList, 1);
                }
            }

            // The server section is applied only when its host equals the current server domain.
            // Its rand value and IP list go to setServerArgs. Early returns here skip only this
            // section, because the "dns" entries are already cached.
            JSONObject jsonServer = objectMain.optJSONObject("server");
            if (jsonServer != null) {
                String host = jsonServer.optString("host");
                if (host == null) {
                    return;
                }
                if (host.equals("")) {
                    return;
                }
                HttpDnsArgs dnsArgs = HttpDnsArgs.getInstance();
                if (host.equals(dnsArgs.getHttpDnsServerDomain())) {
                    JSONArray ipArray = jsonServer.optJSONArray("ips");
                    int serverPort = jsonServer.optInt("port");
                    int rand = jsonServer.optInt("rand");

                    ArrayList<String> ipList = new ArrayList<String>();
                    if (ipArray == null) {
                        return;
                    }
                    int size = ipArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonIp = ipArray.optJSONObject(i);
                        if (jsonIp == null) {
                            continue;
                        }
                        String ip = jsonIp.optString("ip");
                        if (ip == null) {
                            continue;
                        }
                        ipList.add(ip);
                    }
                    HttpDnsArgs.getInstance().setServerArgs(rand, ipList);
                }
            }
        } catch (Exception e) {
            // 文件内容解析失败时忽略
        }
    }

    /**
     * 从表结构建立json字符串
     */
    public static String buildJsonFromLocal() {
        // Produces the layout that stringResloveFromFile reads: the cache table array under "dns"
        // and the server object under "server".
        HttpDnsArgs dnsArgs = HttpDnsArgs.getInstance();
        HttpDnsCacheTable dnsHt = HttpDnsCacheTable.getInstance();
        JSONObject jsMain = new JSONObject();
        try {
            JSONArray jArray = dnsHt.getAllCacheFromTable();
            JSONObject server = dnsArgs.getServerCacheLocal();

            if (jArray != null) {
                jsMain.put("dns", jArray);
            }
            if (server != null) {
                jsMain.put("server", server);
            }
        } catch (Exception e) {
            HttpDnsLog.Loge("httpdns", "build Json From local failed " + e.getMessage());
        } finally {
            // The return in finally also replaces any thrown exception, so the method never throws
            // or returns null. It gives "" when neither part is present.
            if (jsMain.length() > 0) {
                return jsMain.toString();
            }
            return "";
        }
    }

    /**
     * 文件的写入，读取操作
     */
    public static void fileHandler(ThreadType threadType) {
        if (threadType == ThreadType.HTTPDNSFILE_READ) {
            {
                {
                    // A null read means nothing stored, and nothing is loaded.
                    String fileStr = HttpDnsFileStorage.getInstance().read();
                    if (fileStr == null) {
                        return;
                    }
                    HttpDnsTools.stringResloveFromFile(fileStr);
                }
            }
        } else if (threadType == ThreadType.HTTPDNSFILE_WRITE) {

            HttpDnsFileStorage hfs = HttpDnsFileStorage.getInstance();
            {
                {
                    if (hfs == null) {
                        return;
                    }
                    long nchangeTime = System.currentTimeMillis();
                    // Seconds since the last write, as reported by the storage object.
                    long timepass = (nchangeTime - hfs.getLastWriteTime()) / 1000;
                    // 已写入至少3次且距上次写入不超过300秒时不再写入
                    if (hfs.getWriteFileCount() >= 3 && timepass <= 300) {
                        return;
                    }
                    String jsonStr = HttpDnsTools.buildJsonFromLocal();
                    // buildJsonFromLocal never returns null, so an empty string is written when
                    // nothing is cached.
                    if (jsonStr != null) {
                        hfs.write(jsonStr);
                    }
                }
            }
        }
    }

}

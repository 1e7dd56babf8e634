/*
 * Sends GET requests, optionally over a given Android Network, and returns the response body as a
 * string, handling 302 redirects by hand. fetchHttps and fetchHttp set up their connections the
 * same way; the HTTPS variant also installs a hostname verifier. A 200 body is drained by
 * readStream. For a 302, the Location query is scanned: a messageid value is stored in a field
 * that outlives the call, and an err_code becomes a JSON reply. With no err_code, the redirect is
 * re-fetched through the method matching its scheme. Failures return null, and outer catches send
 * them to ErrorReporter.
 */
package com.mobile.auth.http;

import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ErrorReporter;
import com.mobile.auth.log.AuthLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class HttpFetcher {

    /**
     * Last messageid taken from any redirect on this instance; it is kept between calls and used
     * as "data" in err_code replies, and stays "" until one is seen.
     */
    private String messageId = "";

    /**
     * Buffers the whole stream in memory and decodes it; returns null if a read throws, and closes
     * both streams on every path.
     */
    private String readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream bout = null;
            try {
                bout = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                while (true) {
                    // read returns -1 only at end of stream, and only len bytes are copied, so a
                    // final 300-byte read from the 1024-byte buffer adds just 300 bytes.
                    int len = inputStream.read(buf);
                    if (len == -1) {
                        break;
                    }
                    bout.write(buf, 0, len);
                }
                byte[] data = bout.toByteArray();
                // Uses the platform default charset, since none is given.
                String response = new String(data);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A close failure is caught here, so it cannot turn a body that was already read
                // into an error.
                try {
                    if (bout != null)
                        bout.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception e) {
                    // close failures are ignored
                }
            }
            // Reached only when reading threw before the body was returned.
            return null;
        } catch (Throwable e) {
            // If reporting itself throws, it is reported once more and null is still returned.
            try {
                ErrorReporter.report(e);
                return null;
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
                return null;
            }
        }
    }

    /**
     * Entries in params are sent as request headers, not query parameters; network may be null.
     */
    public String fetchHttps(String url, HashMap<String, String> params, Network network) {
        try {
            HttpsURLConnection conn = null;
            String response = null;
            try {
                AuthLogger.log(url);
                URL murl = new URL(url);
                // Network.openConnection exists from API 21, so older devices or a null network
                // use default routing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && network != null) {
                    // An http URL yields a non-HTTPS connection, so this cast throws and the call
                    // ends in null.
                    conn = (HttpsURLConnection) network.openConnection(murl);
                } else {
                    conn = (HttpsURLConnection) murl.openConnection();
                }
                // 设置是否从HttpUrlConnection读入，默认为true
                conn.setDoInput(true);
                // 设置是否向HttpUrlConnection输出，默认为false， post请求包含上传文件一般为true
                conn.setDoOutput(false);
                conn.setUseCaches(false);
                // Automatic redirects are off so the 302 branch below can read Location itself.
                conn.setInstanceFollowRedirects(false);
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                // 设置请求方法 GET or POST
                conn.setRequestMethod("GET");
                // The host being requested (s) is not compared; the session passes only if the
                // default verifier accepts its certificate for one of the two fixed names.
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        try {
                            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                            // Short-circuits, so the second name is checked only when the first
                            // fails.
                            boolean result = (hv.verify("wostore.cn", sslSession) || hv.verify("10010.com", sslSession));
                            AuthLogger.log("Hostname:" + s + " verify:" + result);
                            return result;
                        } catch (Throwable e) {
                            try {
                                ErrorReporter.report(e);
                                return false;
                            } catch (Throwable e1) {
                                ErrorReporter.report(e1);
                                return false;
                            }
                        }
                    }
                });
                // 设置请求头
                if (params != null) {
                    for (String paramKey : params.keySet()) {
                        // setRequestProperty replaces any earlier value for the same key.
                        conn.setRequestProperty(paramKey, params.get(paramKey));
                    }
                }
                // addRequestProperty appends, so a caller's own Connection header stays alongside
                // this one.
                conn.addRequestProperty("Connection", "keep-alive");
                conn.connect();
                // Only 200 and 302 are handled; any other code, including 301 or 303, falls
                // through to null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    response = readStream(inputStream);
                    return response;
                } else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // An empty or missing Location also ends in null.
                    String sLocation = conn.getHeaderField("Location");
                    if (!TextUtils.isEmpty(sLocation)) {
                        String msgid = "";

                        String[] location = sLocation.split("\\?");
                        if (location != null && location.length == 2) {
                            String[] queryParams = location[1].split("&");
                            if (queryParams != null) {
                                for (int i = 0; i < queryParams.length; i++) {
                                    // Matching uses contains, and exactly two '=' pieces are
                                    // needed, so "messageid=" with an empty value (split drops the
                                    // trailing empty piece) or a value holding '=' is ignored.
                                    if (queryParams[i].contains("messageid=")) {
                                        String[] splits = queryParams[i].split("=");
                                        if (splits.length == 2) {
                                            msgid = splits[1];
                                            messageId = msgid;
                                        }
                                    }
                                    // Parameters are read in order, so messageid lands in "data"
                                    // only if it comes before err_code; otherwise "data" holds the
                                    // field's earlier value.
                                    if (queryParams[i].contains("err_code=")) {
                                        String[] splits = queryParams[i].split("=");
                                        if (splits.length == 2) {
                                            String err_code = splits[1];
                                            JSONObject jsonObject = new JSONObject();
                                            // For the example above this returns
                                            // {"code":"-5","msg":"(-5)…","data":"abc"}, and the
                                            // redirect is not followed.
                                            jsonObject.put("code", err_code);
                                            if (err_code.equals("-1")) {
                                                jsonObject.put("msg", "(-1)ret_url长度超限(最大1024)");
                                            } else if (err_code.equals("-2")) {
                                                jsonObject.put("msg", "(-2)公网IP校验错误(未匹配到省分信息)");
                                            } else if (err_code.equals("-4")) {
                                                jsonObject.put("msg", "(-4)缺失APPID");
                                            } else if (err_code.equals("-5")) {
                                                jsonObject.put("msg", "(-5)当前省分暂不支持取号");
                                            } else if (err_code.equals("-10")) {
                                                jsonObject.put("msg", "(-10)系统内部错误");
                                            } else if (err_code.equals("-11")) {
                                                jsonObject.put("msg", "(-11)私网IP校验错误");
                                            } else {
                                                // Any code not listed gets "(code)" plus a fixed
                                                // generic text.
                                                jsonObject.put("msg", "(" + err_code + ")未知错误");
                                            }
                                            jsonObject.put("data", messageId);
                                            return jsonObject.toString();
                                        }
                                    }
                                }
                            }
                        }
                        //处理 302 重定向
                        if (sLocation.toLowerCase().startsWith("https")) {
                            return fetchHttps(sLocation, null, network);
                        } else {
                            return fetchHttp(sLocation, null, network);
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions from the URL, connect or JSON work are printed and fall through to
                // null after disconnect.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Returned for unhandled status codes, an empty Location, or a caught exception.
            return null;
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
                return null;
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
                return null;
            }
        }
    }

    /**
     * Same flow as fetchHttps over a plain connection, without the custom hostname verifier.
     */
    public String fetchHttp(String url, HashMap<String, String> params, Network network) {
        try {
            HttpURLConnection conn = null;
            String response = null;
            try {
                AuthLogger.log(url);
                URL murl = new URL(url);
                // Same API 21 gate as fetchHttps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && network != null) {
                    conn = (HttpURLConnection) network.openConnection(murl);
                } else {
                    // An https URL here gives an HttpsURLConnection, a subclass, so the cast works
                    // and default verification applies.
                    conn = (HttpURLConnection) murl.openConnection();
                }
                // 设置是否从HttpUrlConnection读入，默认为true
                conn.setDoInput(true);
                // 设置是否向HttpUrlConnection输出，默认为false， post请求包含上传文件一般为true
                conn.setDoOutput(false);
                conn.setUseCaches(false);
                // Redirects are handled manually below, as in fetchHttps.
                conn.setInstanceFollowRedirects(false);
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                // 设置请求方法 GET or POST
                conn.setRequestMethod("GET");
                // 设置请求头
                if (params != null) {
                    for (String paramKey : params.keySet()) {
                        conn.setRequestProperty(paramKey, params.get(paramKey));
                    }
                }
                conn.addRequestProperty("Connection", "keep-alive");
                // params again become headers, and keep-alive is appended as in fetchHttps.
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    response = readStream(inputStream);
                    return response;
                } else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String sLocation = conn.getHeaderField("Location");
                    if (!TextUtils.isEmpty(sLocation)) {
                        String msgid = "";

                        // Query parsing repeats fetchHttps: one '?' is required, and parameters
                        // are scanned in order.
                        String[] location = sLocation.split("\\?");
                        if (location != null && location.length == 2) {
                            String[] queryParams = location[1].split("&");
                            if (queryParams != null) {
                                for (int i = 0; i < queryParams.length; i++) {
                                    if (queryParams[i].contains("messageid=")) {
                                        String[] splits = queryParams[i].split("=");
                                        if (splits.length == 2) {
                                            msgid = splits[1];
                                            messageId = msgid;
                                        }
                                    }

                                    // err_code wins over following the redirect, and "data" uses
                                    // whatever messageId holds at that point.
                                    if (queryParams[i].contains("err_code=")) {
                                        String[] splits = queryParams[i].split("=");
                                        if (splits.length == 2) {
                                            String err_code = splits[1];
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("code", err_code);
                                            if (err_code.equals("-1")) {
                                                jsonObject.put("msg", "(-1)ret_url长度超限(最大1024)");
                                            } else if (err_code.equals("-2")) {
                                                jsonObject.put("msg", "(-2)公网IP校验错误(未匹配到省分信息)");
                                            } else if (err_code.equals("-4")) {
                                                jsonObject.put("msg", "(-4)缺失APPID");
                                            } else if (err_code.equals("-5")) {
                                                jsonObject.put("msg", "(-5)当前省分暂不支持取号");
                                            } else if (err_code.equals("-10")) {
                                                jsonObject.put("msg", "(-10)系统内部错误");
                                            } else if (err_code.equals("-11")) {
                                                jsonObject.put("msg", "(-11)私网IP校验错误");
                                            } else {
                                                jsonObject.put("msg", "(" + err_code + ")未知错误");
                                            }
                                            jsonObject.put("data", messageId);
                                            return jsonObject.toString();
                                        }
                                    }
                                }
                            }
                        }
                        //处理 302 重定向
                        if (sLocation.toLowerCase().startsWith("https")) {
                            return fetchHttps(sLocation, null, network);
                        } else {
                            return fetchHttp(sLocation, null, network);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Returned for unhandled codes, an empty Location, or a caught exception.
            return null;
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
                return null;
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
                return null;
            }
        }
    }
}

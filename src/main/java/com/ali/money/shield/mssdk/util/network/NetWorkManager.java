/*
 * Makes the SDK's cloud calls over HttpURLConnection. cloudScan, postUninstallAppData and
 * synchronizeConfig each serialize their input, pass it to post with a method name and read fields
 * from the JSON reply. getCloudRequestSender hands out one shared sender, created lazily under the
 * class lock; the sender has no fields of its own.
 */
package com.ali.money.shield.mssdk.util.network;

import android.content.Context;

import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.wlc.service.kgb.bean.AppParameter;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;
import com.alibaba.wlc.service.kgb.bean.KgbConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与钱盾云端的通信。请求以 JSON 正文 POST 到 {云端地址}?method={scan|uninstall|config}，应答为 JSON。
 * 云端地址取 Java 系统属性 mssdk.cloud，未设时按环境取 GlobalConfig 中的地址。
 */
public class NetWorkManager {
    private static final String TAG = "MS-SDK";
    /**
     * Applied separately to connecting and to each read, so a slow reply can take well over 10 s
     * in total.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    private static CloudRequestSender sSender;

    public static synchronized CloudRequestSender getCloudRequestSender(Context context) {
        if (sSender == null) {
            sSender = new CloudRequestSender();
        }
        return sSender;
    }

    public static class CloudRequestSender {

        /** 扫描应用，返回云端的扫描结果（gid, appResults） */
        public JSONObject cloudScan(KgbRequest request) throws IOException, JSONException {
            return post("scan", JSON.toJSONString(request));
        }

        /** 上报被卸载的应用，云端接收后返回 true */
        public boolean postUninstallAppData(AppParameter app) throws IOException, JSONException {
            // A reply with no boolean success field counts as false, while network and HTTP errors
            // are thrown rather than returned as false.
            return post("uninstall", JSON.toJSONString(app)).optBoolean("success", false);
        }

        /** 同步配置，失败时返回 null */
        public KgbConfig synchronizeConfig() {
            try {
                JSONObject reply = post("config", "{}");
                // A reply without fullScanInterval is treated like a failure. Every exception,
                // including a non-numeric value from getLong, is caught and logged.
                if (!reply.has("fullScanInterval")) {
                    return null;
                }
                KgbConfig config = new KgbConfig();
                config.fullScanInterval = reply.getLong("fullScanInterval");
                return config;
            } catch (Exception e) {
                LogUtil.error(TAG, "synchronizeConfig : " + e.getMessage());
                return null;
            }
        }

        private static String cloudUrl() {
            // A non-empty system property wins over GlobalConfig; an empty one is ignored.
            String url = System.getProperty("mssdk.cloud");
            if (url != null && url.length() > 0) {
                return url;
            }
            return GlobalConfig.sEnvMode == GlobalConfig.MssdkEnvMode.ONLINE
                    ? GlobalConfig.SERVICE_URL : GlobalConfig.SERVICE_DAILY_URL;
        }

        private JSONObject post(String method, String body) throws IOException, JSONException {
            // The method name is appended unencoded, and cloudUrl is read on every call, so a
            // changed property applies from the next request.
            HttpURLConnection conn = (HttpURLConnection) new URL(cloudUrl() + "?method=" + method).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MILLIS);
                conn.setReadTimeout(TIMEOUT_MILLIS);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
                // Any status other than 200, including other 2xx codes, becomes an IOException.
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("cloud " + method + " answered " + code);
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // The whole body is buffered until read signals the end of the stream, and only
                // then parsed.
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                in.close();
                // A body that is not a JSON object throws JSONException to the caller.
                return new JSONObject(buf.toString("UTF-8"));
            } finally {
                // disconnect runs on every path, including when an exception is thrown above.
                conn.disconnect();
            }
        }
    }
}

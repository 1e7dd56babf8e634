// Stand-in for the MTOP client SDK: the parsed gateway reply {"api","v","ret":["CODE::message"],"data":{...}}.
package mtopsdk.mtop.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MtopResponse {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private JSONObject dataJsonObject;
    private int responseCode;
    private Map<String, List<String>> headerFields = Collections.emptyMap();
    private final long totalTime;

    /** Suffix shown after the mapping code; the gateway sends none, so it stays null. */
    public String mappingCodeSuffix;

    /**
     * A reply that never reached the gateway or could not be read: only the codes are set.
     */
    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.ret = new String[]{retCode + "::" + retMsg};
        this.totalTime = 0L;
    }

    /**
     * Parses a gateway reply body. The first "ret" entry is split at "::" into retCode and retMsg;
     * a body that is not such an object gives ANDROID_SYS_JSONDATA_PARSE_ERROR.
     */
    public MtopResponse(String api, String v, int responseCode, Map<String, List<String>> headerFields,
                        byte[] body, long totalTime) {
        this.api = api;
        this.v = v;
        this.responseCode = responseCode;
        if (headerFields != null) {
            this.headerFields = headerFields;
        }
        this.bytedata = body;
        this.totalTime = totalTime;
        parse();
    }

    private void parse() {
        com.alibaba.fastjson.JSONObject root = null;
        try {
            if (bytedata != null && bytedata.length > 0) {
                Object parsed = JSON.parse(new String(bytedata, UTF8));
                if (parsed instanceof com.alibaba.fastjson.JSONObject) {
                    root = (com.alibaba.fastjson.JSONObject) parsed;
                }
            }
        } catch (RuntimeException e) {
            root = null;
        }
        if (root == null) {
            setRet("ANDROID_SYS_JSONDATA_PARSE_ERROR", "MTOP应答解析失败(HTTP " + responseCode + ")");
            return;
        }
        if (root.getString("api") != null) {
            api = root.getString("api");
        }
        if (root.getString("v") != null) {
            v = root.getString("v");
        }
        JSONArray retArray = root.getJSONArray("ret");
        if (retArray == null || retArray.isEmpty()) {
            setRet("ANDROID_SYS_JSONDATA_PARSE_ERROR", "MTOP应答缺少ret");
        } else {
            ret = new String[retArray.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = retArray.getString(i);
            }
            String first = ret[0] == null ? "" : ret[0];
            int split = first.indexOf("::");
            retCode = split < 0 ? first : first.substring(0, split);
            retMsg = split < 0 ? "" : first.substring(split + 2);
        }
        Object data = root.get("data");
        if (data instanceof com.alibaba.fastjson.JSONObject) {
            try {
                dataJsonObject = new JSONObject(((com.alibaba.fastjson.JSONObject) data).toJSONString());
            } catch (org.json.JSONException e) {
                dataJsonObject = null;
            }
        }
    }

    private void setRet(String code, String msg) {
        retCode = code;
        retMsg = msg;
        ret = new String[]{code + "::" + msg};
    }

    public String getApi() {
        return api;
    }

    public String getV() {
        return v;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String[] getRet() {
        return ret;
    }

    /** The raw reply body, or null when nothing was received. */
    public byte[] getBytedata() {
        return bytedata;
    }

    /** The reply's "data" object, or null when it has none. */
    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    /** Call statistics: the API and the time from sending to the parsed reply, in ms. */
    public JSONObject getMtopStat() {
        JSONObject stat = new JSONObject();
        try {
            stat.put("api", api);
            stat.put("totalTime", totalTime);
        } catch (org.json.JSONException e) {
            // keys are constant and values are plain, so put cannot fail
        }
        return stat;
    }

    /** The code shown to users: the retCode itself, as the gateway maps none. */
    public String getMappingCode() {
        return retCode;
    }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(retCode);
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    public boolean isNetworkError() {
        return "ANDROID_SYS_NETWORK_ERROR".equals(retCode) || isNoNetwork();
    }

    public boolean isNoNetwork() {
        return "ANDROID_SYS_NO_NETWORK".equals(retCode);
    }

    /** Any FAIL_SYS_ code other than an invalid session. */
    public boolean isSystemError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_") && !isSessionInvalid();
    }

    /** A failure inside the client itself (ANDROID_SYS_ codes other than network ones). */
    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_") && !isNetworkError();
    }

    public boolean isIllegelSign() {
        return "FAIL_SYS_ILLEGAL_SIGN".equals(retCode);
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    /** HTTP 410-419 from the gateway. */
    public boolean is41XResult() {
        return responseCode >= 410 && responseCode <= 419;
    }

    public boolean isApiLockedResult() {
        return "FAIL_SYS_API_LOCKED".equals(retCode) || responseCode == 420;
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", data=" + dataJsonObject + "]";
    }
}

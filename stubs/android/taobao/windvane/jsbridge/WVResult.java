// Stand-in for the WindVane web container SDK: the result a JS plugin hands back to the page.
package android.taobao.windvane.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

/**
 * A result for the page: a ret code plus data fields, written by toJsonString as
 * {"ret":"HY_SUCCESS", key: value, ...}. A data field named "ret" replaces the code.
 */
public class WVResult {

    static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    private String ret;
    private final JSONObject data = new JSONObject(true);

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    /** Adds one field; org.json values are taken over as JSON, not as their text. */
    public void addData(String key, Object value) {
        synchronized (data) {
            data.put(key, toJsonValue(value));
        }
    }

    /** Adds every field of the given object. */
    public void setData(org.json.JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, json.opt(key));
        }
    }

    public void setSuccess() {
        ret = SUCCESS;
    }

    /** The result as JSON; a result whose code was never set counts as failed. */
    public String toJsonString() {
        return toJsonString(FAIL);
    }

    /** The result as JSON, with defaultRet as the code when none was set. */
    String toJsonString(String defaultRet) {
        JSONObject out = new JSONObject(true);
        out.put("ret", ret != null ? ret : defaultRet);
        synchronized (data) {
            out.putAll(data);
        }
        return out.toJSONString();
    }

    private static Object toJsonValue(Object value) {
        if (value == null || value == org.json.JSONObject.NULL) {
            return null;
        }
        if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
            return JSON.parse(value.toString());
        }
        return value;
    }
}

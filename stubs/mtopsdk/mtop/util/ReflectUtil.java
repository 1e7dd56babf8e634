// Stand-in for the MTOP client SDK: turns a request's data map into the data JSON string.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReflectUtil {

    /** {"k":"v",...} in the map's order; a null or empty map gives "{}". Null keys are dropped. */
    public static String convertMapToDataStr(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        Map<String, String> copy = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return JSON.toJSONString(copy);
    }
}

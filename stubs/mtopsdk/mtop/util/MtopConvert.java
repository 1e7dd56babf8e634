// Stand-in for the MTOP client SDK: converts request objects to MtopRequest and replies to typed output objects.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {

    /**
     * Parses the raw reply body into the output class with fastjson, so the class's {@code data}
     * field receives the reply's "data" object. Returns null for a null response, an empty body, a
     * class that is not a BaseOutDo, or a body that does not parse.
     */
    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || outClass == null || !BaseOutDo.class.isAssignableFrom(outClass)) {
            return null;
        }
        byte[] body = response.getBytedata();
        if (body == null || body.length == 0) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(new String(body, Charset.forName("UTF-8")), outClass);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Builds the request from a request object: the fields API_NAME, VERSION, NEED_ECODE and
     * NEED_SESSION (of this class or a superclass, any visibility) give the request's settings, and
     * every other non-null instance field becomes a data parameter: strings, numbers, booleans and
     * enums as their text, anything else as its fastjson JSON text.
     */
    public static MtopRequest inputDoToMtopRequest(IMTOPDataObject input) {
        MtopRequest request = new MtopRequest();
        if (input == null) {
            return request;
        }
        Map<String, String> data = new LinkedHashMap<String, String>();
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || !seen.add(field.getName())) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(input);
                } catch (Exception e) {
                    continue;
                }
                String name = field.getName();
                if ("API_NAME".equals(name)) {
                    request.setApiName(value == null ? null : String.valueOf(value));
                } else if ("VERSION".equals(name)) {
                    request.setVersion(value == null ? null : String.valueOf(value));
                } else if ("NEED_ECODE".equals(name)) {
                    request.setNeedEcode(Boolean.TRUE.equals(value));
                } else if ("NEED_SESSION".equals(name)) {
                    request.setNeedSession(Boolean.TRUE.equals(value));
                } else if (value != null) {
                    data.put(name, toText(value));
                }
            }
        }
        request.setData(JSON.toJSONString(data));
        return request;
    }

    private static String toText(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }
}

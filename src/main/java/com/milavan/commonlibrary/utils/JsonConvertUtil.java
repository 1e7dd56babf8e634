/*
 * Converts between `JSONObject` and `Bundle`, and reads an asset file into a string.
 * `jsonToBundle` stores every value as a string. `bundleToJson` keeps the values, wrapping them on
 * KITKAT and later. `getJsonFromFile` joins lines without separators and returns null on I/O
 * failure.
 */
package com.milavan.commonlibrary.utils;

import android.os.Build;
import android.os.Bundle;

import com.milavan.commonlibrary.base.CommonLibraryApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvertUtil {
    //json转Bundle
    public static Bundle jsonToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // `optString` turns every value into text; for example, {"a":1} stores "a" as "1".
                // A null input gives an empty bundle.
                String value = jsonObject.optString(key);
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    //bundle转json
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                try {
                    // `JSONObject.wrap` exists from API 19 onward and converts collections, arrays
                    // and maps into JSON types; older devices put the raw object. A key whose put
                    // throws `JSONException` is skipped.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        json.put(key, bundle.get(key));
                    } else {
                        json.put(key, JSONObject.wrap(bundle.get(key)));
                    }
                } catch (JSONException e) {
                }
            }
        }
        return json;
    }

    /**
     * 读取assets文件夹中的json数据
     * String filename(文件路径 如：info.json):
     */
    public static String getJsonFromFile(String filename) {
        String result = null;
        try {
            InputStreamReader isr = new InputStreamReader(CommonLibraryApplication.instance().getAssets().open(filename), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line;
            StringBuilder sb = new StringBuilder();
            // `readLine` drops line terminators and none are re-added, so the lines "a" and "b"
            // become "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            isr.close();
            result = sb.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the asset is missing, cannot be read, or the encoding is unsupported.
        return result;
    }

}

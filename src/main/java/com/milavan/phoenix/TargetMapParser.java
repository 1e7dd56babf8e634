/*
 * Converts between JSON text and a map from index key to Target, in both directions, using the
 * same field-name constants so that written output can be read back. Reading parses the text, then
 * turns each top-level key's nested object into a Target through TargetBuilder, filling missing
 * fields with null or DEFAULT_TIME. Writing turns each Target into a JSON object and pretty-prints
 * the whole map. Writing never throws: it drops entries that fail and falls back to "{}".
 */
package com.milavan.phoenix;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetMapParser {

    /**
     * These keys are shared by reading and writing, so renaming one changes the format in both
     * directions.
     */
    private static final String HANDLE_NAME = "handle_name";

    private static final String LIMITED_HANDLE_NAME = "limited_handle_name";

    private static final String PAGE_URL = "page_url";

    private static final String LIMITED_PAGE_URL = "limited_page_url";

    private static final String START_TIME = "start_time";

    private static final String END_TIME = "end_time";

    private static final String TAB_NAME = "tab_name";

    private static final String LIMITED_TAB_NAME = "limited_tab_name";

    /**
     * Null input yields an empty map. Text that is not a JSON object raises InvalidJsonException,
     * and a top-level value that is not an object fails during conversion.
     */
    @NonNull
    public Map<String, Target> fromJson(@Nullable String jsonStr) throws JSONException {
        return toTargetMap(toJsonObject(jsonStr));
    }


    @NonNull
    public String toJson(@NonNull Map<String, Target> targetMap) {

        Map<String, JSONObject> jsonMap = new HashMap<>();

        // An entry whose conversion throws is logged and left out, so the result can hold fewer
        // keys than the input map.
        for (String key : targetMap.keySet()) {
            try {
                jsonMap.put(key, toJsonObject(targetMap.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {

            // Indents nested levels by two spaces.
            return new JSONObject(jsonMap).toString(2);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return "{}";

    }


    /**
     * Convert a target to Json
     *
     * @param target the target
     * @return json object
     * @throws JSONException when convert to json object failed
     */
    @NonNull
    private JSONObject toJsonObject(@NonNull Target target) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        // putOpt skips null values, so unset optional fields are left out of the output instead of
        // being written as JSON null.
        jsonObject.putOpt(HANDLE_NAME, target.getHandleName());

        jsonObject.putOpt(LIMITED_HANDLE_NAME, target.getLimitedHandleName());

        jsonObject.putOpt(PAGE_URL, target.getPageUrl());

        jsonObject.putOpt(LIMITED_PAGE_URL, target.getLimitedPageUrl());

        jsonObject.putOpt(TAB_NAME, target.getTabName());

        jsonObject.putOpt(LIMITED_TAB_NAME, target.getLimitedTabName());

        // Times are always written, with -1 when a bound is missing.
        jsonObject.put(START_TIME, target.getStartTime());

        jsonObject.put(END_TIME, target.getEndTime());

        return jsonObject;

    }


    /**
     * Convert a target map json object to a target map
     *
     * @param jsonObject the target map json object
     * @return a target map
     */
    @NonNull
    private Map<String, Target> toTargetMap(@NonNull JSONObject jsonObject) throws JSONException {

        Map<String, Target> targetMap = new HashMap<>();

        // Reading into a HashMap means key order from the text is not kept.
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {

            String key = iterator.next();

            // getJSONObject throws JSONException if a key's value is not an object, which aborts
            // the whole parse.
            targetMap.put(key, getTarget(jsonObject.getJSONObject(key)));

        }

        return targetMap;

    }

    /**
     * Parse a json object to target
     *
     * @param jsonObject the json object
     * @return target
     */
    @NonNull
    private Target getTarget(@NonNull JSONObject jsonObject) {

        // Each missing string field becomes null and each missing time becomes DEFAULT_TIME, which
        // matches what toJson omits or writes.
        return new TargetBuilder()
                .setHandleName(jsonObject.optString(HANDLE_NAME, null))
                .setLimitedHandleName(jsonObject.optString(LIMITED_HANDLE_NAME, null))
                .setPageUrl(jsonObject.optString(PAGE_URL, null))
                .setLimitedPageUrl(jsonObject.optString(LIMITED_PAGE_URL, null))
                .setTabName(jsonObject.optString(TAB_NAME, null))
                .setLimitedTabName(jsonObject.optString(LIMITED_TAB_NAME, null))
                .setStartTime(jsonObject.optLong(START_TIME, Target.DEFAULT_TIME))
                .setEndTime(jsonObject.optLong(END_TIME, Target.DEFAULT_TIME))
                .create();

    }

    /**
     * Create a json object with the json string;
     *
     * @param jsonStr the json string
     * @return the json object;
     * @throws InvalidJsonException when error
     */
    @NonNull
    private JSONObject toJsonObject(@Nullable String jsonStr) throws InvalidJsonException {

        // Treated as an empty object, so fromJson(null) returns an empty map rather than failing.
        if (jsonStr == null) {

            return new JSONObject();

        }

        try {

            return new JSONObject(jsonStr);

        } catch (JSONException e) {

            // Keeps both the offending input and the parse cause.
            throw new InvalidJsonException(jsonStr, e);

        }

    }

}

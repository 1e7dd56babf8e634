package com.milavan.phoenix;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterMaps {

    private ParameterMaps() {
    }

    /**
     * The query parameters of the uri as they stand in it, still encoded; the first value of a
     * repeated name is kept.
     *
     * @param uri the uri, may be {@code null}
     * @return name to encoded value, empty when the uri has no query
     */
    @NonNull
    public static Map<String, String> encodedQueryParameters(@Nullable Uri uri) {
        Map<String, String> map = new LinkedHashMap<>();
        String query = uri == null ? null : uri.getEncodedQuery();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!map.containsKey(name)) {
                map.put(name, value);
            }
        }
        return map;
    }
}

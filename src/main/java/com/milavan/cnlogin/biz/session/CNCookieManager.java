/*
 * Copies the cookies in a session's ext map into Android's WebView CookieManager. Each domain key
 * may map to a collection of header strings or to a single value. Every value is written with
 * setCookie for its domain, and the store is flushed once at the end.
 */
package com.milavan.cnlogin.biz.session;

import android.content.Context;
import android.webkit.CookieManager;

import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.Map;

/**
 * Writes the session's cookies, which the session's ext map holds under "cookies" as
 * {domain: [Set-Cookie header, ...]}, into the web views' cookie store.
 */
public class CNCookieManager {

    private static final CNCookieManager INSTANCE = new CNCookieManager();

    public static CNCookieManager getInstance() {
        return INSTANCE;
    }

    public void writeCookie(Map<String, Object> ext, Context context) {
        // Without ext, or when the cookies entry is not a map, nothing is written and nothing is
        // flushed.
        if (ext == null || !(ext.get("cookies") instanceof Map)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) ext.get("cookies")).entrySet()) {
                String domain = String.valueOf(entry.getKey());
                Object cookies = entry.getValue();
                // A collection gives one setCookie per element; for example {domain: ["a=1",
                // "b=2"]} makes two calls.
                if (cookies instanceof Iterable) {
                    for (Object cookie : (Iterable<?>) cookies) {
                        cookieManager.setCookie(domain, String.valueOf(cookie));
                    }
                } else if (cookies != null) {
                    // A lone value is written as its string form; null values are skipped.
                    cookieManager.setCookie(domain, String.valueOf(cookies));
                }
            }
            // flush writes the store to disk now rather than at a later sync.
            cookieManager.flush();
        } catch (Throwable e) {
            // Throwable is caught, so any failure here is logged and never reaches the caller.
            LogAdapter.e("CNCookieManager", e);
        }
    }
}

// Stand-in for the AliUser login SDK's settings entry: appearance and the filters run after a login.
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.filter.LoginFilter;

import java.util.Map;
import java.util.TreeMap;

public class AliUserLogin {
    public static LoginApprearanceExtensions mAppreanceExtentions;
    private static final Map<Integer, LoginFilter> filters = new TreeMap<Integer, LoginFilter>();

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }

    /** Sets (or with null removes) the filter of this priority. */
    public static synchronized void setLoginFilter(int priority, LoginFilter filter) {
        if (filter == null) {
            filters.remove(priority);
        } else {
            filters.put(priority, filter);
        }
    }

    public static synchronized LoginFilter[] getLoginFilters() {
        return filters.values().toArray(new LoginFilter[0]);
    }
}

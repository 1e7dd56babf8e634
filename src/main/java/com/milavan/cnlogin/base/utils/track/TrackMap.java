/*
 * A HashMap with chained set calls, for building the args map passed to the tracking methods.
 */
package com.milavan.cnlogin.base.utils.track;

import java.util.HashMap;

/**
 * 通过 set 方法一次性上报多参数
 * 比如
 * TrackUtil.pageView(page, new TrackMap().set("errCode", "404"));
 */
public class TrackMap extends HashMap<String, String> {

    public TrackMap set(String key, String value) {
        this.put(key, value);
        return this;
    }

    public TrackMap set(String key, Object value) {
        // String.valueOf turns a null object into the text "null" rather than storing a null
        // value.
        return set(key, String.valueOf(value));
    }

}

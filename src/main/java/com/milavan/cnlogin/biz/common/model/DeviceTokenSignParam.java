/*
 * Every addX calls the same private add, so the result depends only on call order, not on which
 * method is used. Null becomes an empty entry.
 * addAppKey("k").addAppVersion(null).addTimestamp("9") builds "k,,9".
 */
package com.milavan.cnlogin.biz.common.model;

/**
 * Builds the text a device token signs: the added values joined by commas, in the order added.
 */
public class DeviceTokenSignParam {

    /**
     * Never reset, so one instance builds one text; build can be called again and returns the same
     * text until more is added.
     */
    private final StringBuilder builder = new StringBuilder();

    private DeviceTokenSignParam add(String value) {
        // Tests length, not whether a value was added, so an empty first value (null or "") leaves
        // no separator. add(null) then add("a") gives "a", not ",a". Commas inside a value are not
        // escaped.
        if (builder.length() > 0) {
            builder.append(',');
        }
        builder.append(value == null ? "" : value);
        return this;
    }

    public DeviceTokenSignParam addActionType(String actionType) {
        return add(actionType);
    }

    public DeviceTokenSignParam addAppKey(String appKey) {
        return add(appKey);
    }

    public DeviceTokenSignParam addAppVersion(String appVersion) {
        return add(appVersion);
    }

    public DeviceTokenSignParam addHavanaId(String havanaId) {
        return add(havanaId);
    }

    public DeviceTokenSignParam addTimestamp(String timestamp) {
        return add(timestamp);
    }

    public DeviceTokenSignParam addSDKVersion(String sdkVersion) {
        return add(sdkVersion);
    }

    public String build() {
        return builder.toString();
    }
}

/*
 * Config entry that `ChooseNeedJsonUtils` filters by version and time, returning its `content`.
 */
package com.milavan.commonlibrary.utils;

public class DifferentConfigureJsonItem {
    public String startTime;
    public String endTime;
    public int minAppVersion;
    public int maxAppVersion;
    public String content;
}

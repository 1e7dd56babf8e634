/*
 * Holds a flag, lists of hashes and URLs, and a boxed timestamp that can be null.
 */
package com.alibaba.wlc.service.kgb.bean;

import java.util.List;

public class KgbResult {
    public int flag;
    public List<String> hashes;
    public List<String> urls;
    public Long timestamp;
}

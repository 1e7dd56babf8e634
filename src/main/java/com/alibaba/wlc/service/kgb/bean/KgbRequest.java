/*
 * Bundles app, SMS and URL items with wifi, gps and cell strings and a full-scan flag. clone
 * copies the object, then replaces each of the three lists with a new list of element clones. This
 * lets a copy add or remove items without touching the original. Null lists stay null, and each
 * element clone is shallow.
 */
package com.alibaba.wlc.service.kgb.bean;

import java.util.ArrayList;
import java.util.List;

public class KgbRequest implements Cloneable {
    public List<AppParameter> apps;
    public List<SmsParameter> smses;
    public List<UrlParameter> urls;
    // Location 特征数据
    public String wifi;
    public String gps;
    public String cell;

    // 是否全量扫描
    public boolean fullScan;

    @Override
    public KgbRequest clone() throws CloneNotSupportedException {
        // super.clone copies every field first; the three lists are shared until they are replaced
        // below.
        KgbRequest result = (KgbRequest) super.clone();
        List<AppParameter> apps = null;
        if (this.apps != null) {
            apps = new ArrayList<AppParameter>(this.apps.size());
            for (AppParameter app : this.apps) {
                apps.add(app.clone());
            }
        }
        result.apps = apps;

        List<UrlParameter> urls = null;
        if (this.urls != null) {
            urls = new ArrayList<UrlParameter>(this.urls.size());
            for (UrlParameter url : this.urls) {
                urls.add(url.clone());
            }
        }
        result.urls = urls;

        List<SmsParameter> smses = null;
        if (this.smses != null) {
            smses = new ArrayList<SmsParameter>(this.smses.size());
            for (SmsParameter sms : this.smses) {
                smses.add(sms.clone());
            }
        }
        result.smses = smses;
        return result;
    }

}

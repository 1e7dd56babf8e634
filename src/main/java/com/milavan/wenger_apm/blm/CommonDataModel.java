/*
 * Holds one generic measurement for the reporter: a key, a numeric value and a feature text.
 */
package com.milavan.wenger_apm.blm;

public class CommonDataModel {

    public String measureKey;
    public long data;
    public String feature;

    public CommonDataModel(String measureKey, long data, String feature) {
        this.measureKey = measureKey;
        this.data = data;
        this.feature = feature;
    }
}

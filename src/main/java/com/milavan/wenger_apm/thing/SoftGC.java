/*
 * Plain data holder pairing a feature string with a long timestamp.
 */
package com.milavan.wenger_apm.thing;

public class SoftGC {

    public String feature;
    public long timeStamp;

}

package com.milavan.android.infc.network.model;

/**
 * Data of the SIM open check: the token later SIM messages carry.
 */
public class SimInfo {
    public String token;
}

/*
 * Plain holder of the SIM one-key login settings. Each field starts at a default and is read and
 * replaced through its own getter and setter; the boolean getters are named enable….
 */
package com.milavan.cnlogin.base.service.sim;

/**
 * Settings of the SIM one-key login: the number-auth secret, the time limits in milliseconds and
 * whether the masked number is fetched ahead.
 */
public class SimConfig {
    /**
     * Has no default: it stays null until setSecretKey is called.
     */
    private String secretKey;
    /**
     * Defaults to 5000 milliseconds, and pre-fetch to 3000. The setters store any int without a
     * range check.
     */
    private int simTokenTimeout = 5000;
    private int preFetchTimeout = 3000;
    private boolean preFetch = true;
    /**
     * Off by default; it is read through enableBlockWithoutCache.
     */
    private boolean blockWithoutCache = false;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getSimTokenTimeout() {
        return simTokenTimeout;
    }

    public void setSimTokenTimeout(int simTokenTimeout) {
        this.simTokenTimeout = simTokenTimeout;
    }

    public int getPreFetchTimeout() {
        return preFetchTimeout;
    }

    public void setPreFetchTimeout(int preFetchTimeout) {
        this.preFetchTimeout = preFetchTimeout;
    }

    public boolean enablePreFetch() {
        return preFetch;
    }

    public void setPreFetch(boolean preFetch) {
        this.preFetch = preFetch;
    }

    public boolean enableBlockWithoutCache() {
        return blockWithoutCache;
    }

    public void setBlockWithoutCache(boolean blockWithoutCache) {
        this.blockWithoutCache = blockWithoutCache;
    }
}

package com.zenrelin.httpdns;

/**
 * One address of a host as the server answered it: the IP, its ports, whether it speaks SPDY, and
 * the absolute time in milliseconds at which the answer expires.
 */
public class HttpDnsOrigin {
    private final String originIP;
    private final int originPort;
    private final int originSport;
    private final int originEport;
    private final long originTTL;
    private final boolean spdy;

    public HttpDnsOrigin(String ip, int port, int sport, long ttl, boolean spdy, int eport) {
        this.originIP = ip;
        this.originPort = port;
        this.originSport = sport;
        this.originTTL = ttl;
        this.spdy = spdy;
        this.originEport = eport;
    }

    public HttpDnsOrigin(String ip, int port, long ttl) {
        this(ip, port, 0, ttl, false, 0);
    }

    public String getOriginIP() {
        return originIP;
    }

    public int getOriginPort() {
        return originPort;
    }

    public int getOriginSport() {
        return originSport;
    }

    public int getOriginEport() {
        return originEport;
    }

    public long getOriginTTL() {
        return originTTL;
    }

    public boolean isSpdy() {
        return spdy;
    }

    @Override
    public String toString() {
        return " ip:" + originIP + " port:" + originPort + " sport:" + originSport + " eport:" + originEport
                + " ttl:" + originTTL + " spdy:" + spdy;
    }
}

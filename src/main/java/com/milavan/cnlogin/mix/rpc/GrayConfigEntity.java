package com.milavan.cnlogin.mix.rpc;

import java.io.Serializable;

/**
 * The server's choice between the two login SDKs. Without a config the old SDK, the one the
 * station app's own code reads its session from (CNLoginManager), is used; the
 * config is fetched again after ten minutes at the earliest, and three RPC errors in a row ask for
 * a fresh one.
 */
public class GrayConfigEntity implements Serializable {

    /** true: the old (Havana based) SDK; false: the new one. */
    public boolean switchHavana = true;

    /** Least time between two fetches, in milliseconds. */
    public long requestIntervals = 10 * 60 * 1000;

    /** RPC errors tolerated before the config is fetched again. */
    public int requestFailLimit = 3;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GrayConfigEntity)) {
            return false;
        }
        GrayConfigEntity that = (GrayConfigEntity) o;
        return switchHavana == that.switchHavana && requestIntervals == that.requestIntervals
                && requestFailLimit == that.requestFailLimit;
    }

    @Override
    public int hashCode() {
        return (switchHavana ? 1 : 0) * 31 * 31 + (int) (requestIntervals ^ (requestIntervals >>> 32)) * 31 + requestFailLimit;
    }

    @Override
    public String toString() {
        return "GrayConfigEntity{switchHavana=" + switchHavana + ", requestIntervals=" + requestIntervals
                + ", requestFailLimit=" + requestFailLimit + "}";
    }
}

/*
 * Timing (ms) and size figures of one request, filled in by StatisticsUtil and carried in the
 * request and response JSON.
 */
package com.milavan.iot.edge.network.statistic;

import java.io.Serializable;

public class NetStatistics implements Serializable {
    public long firstTime;
    public long requestStartTime;
    public long requestTime;
    public long responseStartTime;
    public long responseTime;
    public long totalTime;
    public int dataSize;
    public int requestBodySize;

    @Override
    public String toString() {
        return "NetStatistics{requestTime=" + requestTime + ", responseTime=" + responseTime
                + ", totalTime=" + totalTime + ", dataSize=" + dataSize + ", requestBodySize=" + requestBodySize + "}";
    }
}

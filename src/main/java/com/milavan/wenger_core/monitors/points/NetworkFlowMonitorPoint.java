/*
 * Measures total device traffic on each hourly cycle. After twelve cycles it sums the hourly
 * deltas and reports a network-data-over-threshold event when the sum exceeds the configured limit
 * in MiB. beforeFlow holds the previous counter reading, so each sample is the bytes received and
 * sent since the last call.
 */
package com.milavan.wenger_core.monitors.points;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_core.collector.HandleCollector;
import com.milavan.wenger_core.configure.ConfigureCenter;
import com.milavan.wenger_core.monitors.utils.NetworkFlowUtil;
import com.milavan.wenger_entities.IoT.IotEvent;
import com.milavan.wenger_entities.IoT.IotReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络流量监控
 *
 */
public class NetworkFlowMonitorPoint extends MonitorPoint {
    private static final String TAG = "NetworkFlowMonitorPoint";

    private static final int TWELVE_HOUR = 12 * 60 * 60 * 1000;
    private static final int MONITOR_CYCLE = 60 * 60 * 1000;

    private NetworkFlowUtil networkFlowUtil;
    private List<Long> flowData;

    @Override
    public void init() {
        networkFlowUtil = new NetworkFlowUtil(mContext);
        flowData = new ArrayList<>();
        // Taking the baseline here means the first sample covers only the first cycle rather than
        // all traffic since boot.
        beforeFlow = networkFlowUtil.getTotalNetworkBytesV19();
    }


    private int count = 0;
    private long beforeFlow;
    @Override
    public void onMonitor() {
        long cur = networkFlowUtil.getTotalNetworkBytesV19();
        // For example, readings of 10,000 then 15,000 add a delta of 5,000 bytes.
        flowData.add(cur - beforeFlow);
        count++;
        beforeFlow = cur;
        WLog.i(TAG, "flowData: " + flowData + " count: " + count);
        if(TWELVE_HOUR / MONITOR_CYCLE  == count){
            long sum = 0;
            for(long m : flowData){
                sum += m;
            }
            // A limit of 100 becomes 104,857,600 bytes.
            if(ConfigureCenter.config().networkFlowAlarmThreshold * 1024 * 1024 < sum){
                HandleCollector.getInstance().addIotEvent(WBasic.getUniqueId(), new IotEvent(
                        IotReport.CABINET_NETWORK_DATA_OVER_THRESHOLD,String.valueOf(sum),
                        null,
                        null));
            }
            flowData.clear();
            count = 0;
        }
    }

    @Override
    public int cycle() {
        return MONITOR_CYCLE;
    }
}

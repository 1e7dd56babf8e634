/*
 * Shows every IoT report and recovery kind with the number of events of each kind held in the
 * event store. On creation it sets up the list with an empty adapter, loads the counts on a single
 * background thread, and posts the finished list to the main thread, where the adapter swaps in
 * the new data. startMonitorPanelRefresh performs one load per activity creation.
 */
package com.milavan.wenger_core.devops;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.activity.BaseActivity;
import com.milavan.wenger_base.databases.EventDataService;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_core.R;
import com.milavan.wenger_entities.IoT.IotRecovery;
import com.milavan.wenger_entities.IoT.IotReport;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MonitorPanelActivity extends BaseActivity {

    private static final String TAG = "MonitorPanelActivity";

    /**
     * A single thread, so loads run one after another; it is shut down in onDestroy.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Posts adapter updates back to the UI thread, since views may only be touched there.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private MonitorPanelAdapter monitorPanelAdapter;
    private List<MonitorItem> monitorItems=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenger_core_activity_monitor_panel);
        setupHeader("运维监控", false);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with the empty list; real rows arrive later through setDatas.
        this.monitorPanelAdapter = new MonitorPanelAdapter(this,monitorItems);
        this.recyclerView.setAdapter(monitorPanelAdapter);
        // Both click callbacks do nothing; returning false from the long-click callback leaves
        // that event unconsumed.
        this.monitorPanelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        startMonitorPanelRefresh();
    }
    private void startMonitorPanelRefresh(){
        loadingMonitorDatas();
    }

    private void loadingMonitorDatas(){
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    parseData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if parseData throws, so the adapter is refreshed with whatever
                // monitorItems holds, which after a failure is the previous list (empty at first).
                onLoadingCompleted();
            }
        });
    }
    private void parseData(){
        // Built in a local list and assigned only at the end, so a failure midway leaves
        // monitorItems unchanged.
        List<MonitorItem> items=new ArrayList<>();
        IotReport[] iotReports= IotReport.values();
        for(IotReport report:iotReports){
            MonitorItem item=new MonitorItem();
            // The name joins type and description with a hyphen, and the code is the title.
            // Reports are listed first, then recoveries, each in enum declaration order.
            item.name=report.type+"-"+report.desc;
            item.code=report.title;

            // Counts are looked up by title and description, one store query per enum constant.
            item.count= EventDataService.getInstance().reportCount(report.title,report.desc);
            items.add(item);
        }
        IotRecovery[] iotRecoveries=IotRecovery.values();
        for(IotRecovery recovery:iotRecoveries){
            MonitorItem item=new MonitorItem();
            item.name=recovery.type+"-"+recovery.desc;
            item.code=recovery.title;

            item.count= EventDataService.getInstance().reportCount(recovery.title,recovery.desc);
            items.add(item);
        }
        monitorItems=items;
        WLog.d(TAG,"monitorItems: "+JSON.toJSONString(monitorItems));
    }
    private void onLoadingCompleted(){
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                monitorPanelAdapter.setDatas(monitorItems);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops the loader thread and drops queued loads when the activity goes away.
        mExecutor.shutdownNow();
        super.onDestroy();
    }

}

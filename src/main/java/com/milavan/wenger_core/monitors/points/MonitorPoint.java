/*
 * Base class for periodic monitors. initializer() stores the Context before it calls the subclass
 * init(), so init() can use mContext. cycle() gives the period, and immediate() defaults to false.
 */
package com.milavan.wenger_core.monitors.points;

import android.content.Context;

/**
 * MonitorPoint
 *
 */
public abstract class MonitorPoint {
    protected Context mContext;

    public void initializer(Context context){
        mContext = context;
        init();
    }

    public abstract void init();

    public abstract void onMonitor();

    public abstract int cycle();

    public boolean immediate(){
        return false;
    }
}

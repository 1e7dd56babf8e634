// Stand-in for the ACCS long-link SDK: its process helpers.
package com.taobao.accs.utl;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class UtilityImpl {

    /**
     * True when this process's name is the package name. A host that lists no process for this pid
     * (a single-process host) counts as the main process; a null context does not.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}

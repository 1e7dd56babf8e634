package com.milavan.cnlogin.bind.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Facts about the host app's own tasks.
 */
public class AppUtil {

    /**
     * The activity on top of the app's front task, or null when it cannot be read.
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).getTaskInfo().topActivity;
    }
}

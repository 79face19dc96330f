/*
 * Answers two questions through ActivityManager: whether some recent task is rooted in a given
 * package, and whether a running service has a given class name. Both scan a capped list and
 * return true on the first match, false otherwise.
 */
package com.zalritra.hbzs.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

/**
 * JPush AppUtils
 * */
public class AppUtils {
    /**
     * Checks at most 100 tasks and matches on the package of each task's base activity; on newer
     * Android releases the list holds only the caller's own tasks.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(100);

        if (taskInfo.size() > 0) {
            for (ActivityManager.RunningTaskInfo appProcess : taskInfo) {
                if (appProcess.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches the full class name from each service's ComponentName, so callers must pass a fully
     * qualified name; at most 200 services are checked.
     */
    public static boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager mananger = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = mananger.getRunningServices(200);

        if (serviceInfos.size() > 0) {
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                if (serviceInfo.service.getClassName().equals(serviceClass)) {
                    return true;
                }
            }
        }
        return false;
    }

}

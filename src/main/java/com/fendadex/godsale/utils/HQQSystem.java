/*
 * Decides whether the calling process is the app's main one by finding its pid among running
 * processes and comparing that process's name with the package name.
 */
package com.fendadex.godsale.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class HQQSystem {
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // When the list is unavailable or the pid is missing, the process counts as main.
        return true;
    }
}

// Stand-in for the Bugly SDK's CrashReport: keeps and logs the settings it is given; nothing is reported.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static UserStrategy userStrategy;

    public static void setAllThreadStackEnable(Context context, boolean crashEnable, boolean anrEnable) {
        Log.i(TAG, "allThreadStack crash=" + crashEnable + " anr=" + anrEnable);
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        userStrategy = strategy;
        Log.i(TAG, "init appId=" + appId + " debug=" + isDebug + " " + strategy);
    }

    public static UserStrategy getUserStrategy() {
        return userStrategy;
    }

    public static class UserStrategy {
        private boolean enableCatchAnrTrace;
        private boolean enableRecordAnrMainStack;
        private String deviceID;
        private String deviceModel;
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public void setEnableCatchAnrTrace(boolean enable) { enableCatchAnrTrace = enable; }
        public void setEnableRecordAnrMainStack(boolean enable) { enableRecordAnrMainStack = enable; }
        public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
        public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
        public void setAppChannel(String appChannel) { this.appChannel = appChannel; }
        public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
        public void setAppPackageName(String appPackageName) { this.appPackageName = appPackageName; }

        public boolean isEnableCatchAnrTrace() { return enableCatchAnrTrace; }
        public boolean isEnableRecordAnrMainStack() { return enableRecordAnrMainStack; }

        @Override
        public String toString() {
            return "UserStrategy{catchAnrTrace=" + enableCatchAnrTrace + ", recordAnrMainStack=" + enableRecordAnrMainStack
                    + ", deviceID=" + deviceID + ", deviceModel=" + deviceModel + ", appChannel=" + appChannel
                    + ", appVersion=" + appVersion + ", appPackageName=" + appPackageName + "}";
        }
    }
}

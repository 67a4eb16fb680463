/*
 * Configures and starts the Bugly crash reporter: it builds a user strategy, turns on ANR trace
 * capture only when the stored Bugly status is "1", and tags reports with a device id, brand plus
 * model, a fixed channel, the version name and the package name. The device id comes from the
 * telephony service when the phone-state permission is granted, and otherwise from a pseudo id.
 * Unlike the AbsAppInitTask subclasses, this task answers false to running before launch.
 */
package com.fendadex.godsale.inittasks;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fendadex.mqttlib.getUUID;
import com.fendadex.util.SharePrencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyInitTask implements AppInitTask {
    @Override
    public void init(Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        String statusStr = SharePrencesUtil.getBuglyStatus(context);
        // stackDump stays false unless the stored status is exactly "1"; the same value also sets
        // the second flag of the all-thread stack setting below.
        boolean stackDump = false;
        Log.e("ceshibuglyin","statusStr"+statusStr);
        if (TextUtils.equals(statusStr,"1")) {
            stackDump = true;
            strategy.setEnableCatchAnrTrace(stackDump);
            strategy.setEnableRecordAnrMainStack(true);
        }

        CrashReport.setAllThreadStackEnable(context,true,stackDump);
        String phoneModel = Build.BRAND + Build.MODEL;
        String deviceId = getDeviceId(context);
        strategy.setDeviceID(deviceId);
        strategy.setDeviceModel(phoneModel);
        strategy.setAppChannel("shenpi");
        strategy.setAppVersion(getVerName(context));
        strategy.setAppPackageName("com.fendadex.godsale");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true,strategy);
    }

    public String getDeviceId(Context context){
        String deviceId = "";
        // Any exception from the permission check or the telephony call is swallowed and leaves
        // the id empty, so the pseudo-id fallback below still applies.
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {


                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                deviceId = telephonyManager.getDeviceId();
            }

        }catch (Exception e){

        }

        // Covers the permission being denied, an exception being thrown, or the telephony service
        // returning null or an empty id.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = getUUID.getPseudoID();
        }
        return deviceId;
    }

    /**
     * @return 当前应用的版本名
     */
    public  static String getVerName(Context context) {
        // This fixed version name is returned only when the package lookup throws
        // NameNotFoundException.
        String verName = "1.17.15";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    @Override
    public boolean requestInitBeforeLaunch() {
        return false;
    }
}

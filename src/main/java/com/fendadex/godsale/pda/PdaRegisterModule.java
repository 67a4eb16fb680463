/*
 * React Native module named PdaRegister that receives barcode scans on handheld scanners and
 * forwards them to JavaScript. registerReceiverMethod broadcasts scanner settings that choose a
 * custom action and data key, then registers a receiver for that action. On devices whose maker is
 * not SEUIC it also opens the ScanManager, forces output mode 0 and registers a second receiver
 * for the action the scanner reports. Both receivers trim the code, strip its spaces and emit it
 * under two event names, but only while the app is in the foreground; isRegister keeps this setup
 * from running twice, and onUnregisterReceive tears it down.
 */
package com.fendadex.godsale.pda;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * 利用PDA来实现扫描功能
 */
public class PdaRegisterModule extends ReactContextBaseJavaModule {
    private static final String TAG = "PdaRegisterModule";
    private boolean isRegister = false;
    private Context context;
    private static final String SCANACTION = "com.android.server.scannerservice.shenpi";
    private MusicPlayerUtil scanSound;


    /**
     * Keeps the React context as a plain Context for MusicPlayerUtil.getInstance.
     */
    public PdaRegisterModule(@Nonnull ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @Override
    @Nonnull
    public String getName() {
        return "PdaRegister";
    }


    /**
     * If the main receiver was never registered, unregisterReceiver throws and skips the
     * second-receiver teardown, but isRegister is still reset to false.
     */
    @ReactMethod
    protected void onUnregisterReceive() {
        try {
            Objects.requireNonNull(getReactApplicationContext()).unregisterReceiver(scanReceiver);
            // Passing false stops decoding, unregisters the second receiver and releases the
            // sound, but only when a ScanManager was created.
            registerReceiver(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        isRegister = false;
    }

    /**
     * Held in a field so the very same receiver instance can be unregistered later.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Handles only the custom action that registerReceiverMethod told the scanner settings
            // to broadcast.
            if (intent.getAction().equals(SCANACTION)) {
                String data = intent.getStringExtra("shenpi");
                try {
                    // For example, " 12 34 " is trimmed to "12 34" and then becomes "1234"; null
                    // or empty data is passed on unchanged.
                    if(!TextUtils.isEmpty(data)) {
                        data = data.trim();
                        data = data.replaceAll(" ", "");
                    }
                } catch (Exception e) {
                }
                // Unlike scanYBXReceiver, this receiver emits even when data is null.
                if (!isBackground(context)) {
                    // The same code is sent under two event names, so listeners on either name
                    // receive the same value.
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("pdaReceiverSuccess", data);
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("pdaReceiverSuccessSearch", data);

                }
            }
        }
    };



    @ReactMethod
    public void registerReceiverMethod() {
        // Sent on every call, even when already registered, asking the scanner service to
        // broadcast scans with SCANACTION and the "shenpi" extra that scanReceiver reads.
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("com.android.scanner.service_settings");
        settingsIntent.putExtra("action_barcode_broadcast", SCANACTION);
        settingsIntent.putExtra("key_barcode_broadcast", "shenpi");
        getCurrentActivity().sendBroadcast(settingsIntent);
        if (!isRegister) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SCANACTION);
            // 将权重提高到最大
            filter.setPriority(Integer.MAX_VALUE);
            Objects.requireNonNull(getReactApplicationContext()).registerReceiver(scanReceiver, filter);
            try {
                // SEUIC devices rely only on the custom broadcast. Elsewhere, any failure in the
                // ScanManager setup is printed while the first receiver stays registered.
                if (!TextUtils.equals(Build.MANUFACTURER,"SEUIC"))
                {
                    scanSound = MusicPlayerUtil.getInstance(context);
                    initScan();
                    // 扫描头广播功能
                    registerReceiver(true);

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Set even when the ScanManager setup failed, so a later call will not retry any of
            // this block.
            isRegister = true;
        }

    }
    /**
     * Creates a new ScanManager on each call, opens the scanner if it is closed, and switches the
     * output mode to 0 if it is anything else; registerReceiver depends on this field being set.
     */
    private void initScan() {
        mScanManager = new ScanManager();
        if (!mScanManager.getScannerState()) {
            mScanManager.openScanner();
        }

        // 设置output模式（选择屏幕广播输出/键盘广播输出/系统剪切板粘贴输出）
        if (mScanManager.getOutputMode() != 0) {
            mScanManager.switchOutputMode(0);
        }
    }
    /**
     * 扫描头适配 === 开始
     */

    private static final String SCANACTION_YBX = "android.intent.ACTION_DECODE_DATA";
    /**
     * Stays null on SEUIC devices because initScan never runs there, so registerReceiver does
     * nothing in either direction on those devices.
     */
    private ScanManager mScanManager;


    /**
     * 判断当前应用程序处于前台还是后台
     */
    private boolean isBackground(Context context) {
        // Walks the running processes and looks for one whose name equals the package name; the
        // last match decides the result. FOREGROUND or VISIBLE importance counts as foreground and
        // anything else as background, and with no match the result stays true.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =activityManager.getRunningAppProcesses();
        // Placeholder that appears only in the log when no process matched.
        String packageName = "empty";
        boolean     isbackground = true;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                packageName = appProcess.processName;
                int importance = appProcess.importance;
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isbackground = true;
                    continue;
                }
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isbackground = false;
                } else {
                    isbackground = true;
                }
            }
        }

        if (isbackground) {
            Log.d(TAG, "后台:" + packageName);
        } else {
            Log.d(TAG, "前台+" + packageName);
        }
        return isbackground;
    }
    /**
     * Held in a field so registerReceiver(false) can unregister the same instance.
     */
    private BroadcastReceiver scanYBXReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Only intents whose action equals SCANACTION_YBX are handled, whichever action the
            // filter was registered with, and the code is read from the "barcode_string" extra.
            if (intent.getAction().equals(SCANACTION_YBX)) {
                String data = intent.getStringExtra("barcode_string");
                try {
                    // The sound plays on every matching broadcast, before the data is checked and
                    // whether the app is in the foreground or not.
                    if (scanSound != null) scanSound.play();
                    if(!TextUtils.isEmpty(data)) {
                        data = data.trim();
                        data = data.replaceAll(" ", "");
                    }
                } catch (Exception e) {
                }
                if (!isBackground(context)) {
                    // Null data is not emitted here, while empty data still is.
                    if(data!=null){
                        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("pdaReceiverSuccess", data);
                        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("pdaReceiverSuccessSearch", data);
                    }

                }
            }
        }
    };

    private void registerReceiver(boolean register) {
        if (register && mScanManager != null) {
            IntentFilter filter = new IntentFilter();
            // 读取扫描头配置的广播 action 与数据 key
            int[] idbuf = new int[]{200000, 200002};
            // Only value_buf[0] is used; the second value that is read is ignored.
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // Falls back to SCANACTION_YBX when the scanner returns no array, a null first entry
            // or an empty string.
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCANACTION_YBX);
            }
            Objects.requireNonNull(getReactApplicationContext()).registerReceiver(scanYBXReceiver, filter);
        } else if (mScanManager != null) {
            // Steps run in order inside one try: if unregistering throws, for example because the
            // receiver was never registered, the sound is not released.
            try {
                mScanManager.stopDecode();
                Objects.requireNonNull(getReactApplicationContext()).unregisterReceiver(scanYBXReceiver);
                if (scanSound != null) scanSound.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 扫描头适配 === 结束
     */

}

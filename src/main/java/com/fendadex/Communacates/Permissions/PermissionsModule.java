/*
 * Exposes a React Native module whose promise-based methods check runtime permissions, start
 * system permission requests, read contacts and store settings. Most methods resolve at once with
 * whether the permission is held right now. Only checkMicroPermission keeps its promise, in the
 * static pendingPromise, which the static onRequestPermissionsResult settles later. That later
 * result must therefore be routed in from outside this module. saveISSHOWPrivacy stores the
 * privacy flag, fires the static listener registered through setOnISSHOWPrivacyListener and, in
 * the main process, starts a fixed list of SDK init tasks plus the popup SDK, whose click
 * callbacks feed the main-looper handler.
 */
package com.fendadex.Communacates.Permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fendadex.godsale.inittasks.AppInitTask;
import com.fendadex.godsale.inittasks.BuglyInitTask;
import com.fendadex.godsale.inittasks.IflytekInitTask;
import com.fendadex.godsale.inittasks.JPushIMInitTask;
import com.fendadex.godsale.inittasks.JPushInitTask;
import com.fendadex.godsale.inittasks.JVerifyInitTask;
import com.fendadex.godsale.inittasks.SensorInitTask;
import com.fendadex.godsale.utils.HQQContext;
import com.fendadex.godsale.utils.HQQRN;
import com.fendadex.godsale.utils.HQQSystem;
import com.fendadex.godsale.utils.HQQThread;
import com.fendadex.util.PermissonUtil;
import com.fendadex.util.SharePrencesUtil;
import com.sensorsdata.sf.core.SFConfigOptions;
import com.sensorsdata.sf.core.SensorsFocusAPI;
import com.sensorsdata.sf.ui.listener.PopupListener;
import com.sensorsdata.sf.ui.view.SensorsFocusActionModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is split: pendingPromise and the privacy listener are static and so shared by every
 * instance, while the handler and the base URL belong to each instance.
 */
public class PermissionsModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MainApplication";
    /**
     * Holds at most one microphone-request promise between checkMicroPermission and
     * onRequestPermissionsResult; it is set back to null once resolved, so each promise is settled
     * only once.
     */
    private static Promise pendingPromise;
    /**
     * Set from outside through setOnISSHOWPrivacyListener and invoked on each saveISSHOWPrivacy
     * call.
     */
    private static OnISSHOWPrivacyListener onISSHOWPrivacyListener;
    /**
     * Base URL given to SFConfigOptions when the popup SDK starts in initSensorsDialog.
     */
    private String apiBaseUrl = "https://analytics.example/api/v2";
    /**
     * Turns popup click results into one event: what 1 forwards the custom extra JSON string as it
     * is, and what 0 wraps a link URL as {page: VipLowest, url} before emitting. It is bound to
     * the main looper, but the callers below invoke handleMessage directly, so it runs on whatever
     * thread delivers the click.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            switch (msg.what) {
                case 1: {
                    String extraStr = (String) msg.obj;
                    HQQRN.emit("onReceiveNativeJPushClick", extraStr);
                    break;
                }
                case 0: {
                    String url = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject();
                        object.put("page", "VipLowest");
                        object.put("url", url);
                        HQQRN.emit("onReceiveNativeJPushClick", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    public PermissionsModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript reaches this module under the name Permissions.
        return "Permissions";
    }

    //初始化抖音
    private void initOpenDouYin() {
        //抖音Open SDK初始化
        DouYinOpenConfig cfg = new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY");
        // Must run before any other DouYinOpenApiFactory use; saveISSHOWPrivacy calls it on every
        // call, in any process.
        DouYinOpenApiFactory.init(cfg);
    }

    //sensor
    private void initSensorsDialog() {
        // Starts the popup SDK against the current activity and apiBaseUrl. Only OPEN_LINK and
        // CUSTOMIZE clicks reach the handler; COPY is only logged.
        SensorsFocusAPI.startWithConfigOptions(getCurrentActivity(), new SFConfigOptions(apiBaseUrl).setPopupListener(new PopupListener() {
            @Override
            public void onPopupLoadSuccess(String popupId) {
                Log.d(TAG, "onPopupLoadSuccess: ");
            }

            @Override
            public void onPopupLoadFailed(String popupId, int failedCode, String failedMessage) {
                Log.d(TAG, "onPopupLoadFailed: ");
            }

            @Override
            public void onPopupClick(String popupId, SensorsFocusActionModel popupInfo) {
                Log.d(TAG, "onPopupClick: ");
                // Switches on the action model's enum constant; any other constant has no effect.
                switch (popupInfo) {
                    case COPY:
                        String copyText = popupInfo.getValue();
                        Log.d("PopupClick", "copyText = " + copyText);
                        break;
                    case OPEN_LINK:
                        String url = popupInfo.getValue();
                        Log.d("PopupClick", "url = " + url);
                        // Example: an OPEN_LINK popup with value u produces what 0 with obj u,
                        // which the handler emits as {"page":"VipLowest","url":u}.
                        Message linkMessage = new Message();
                        linkMessage.what = 0;
                        linkMessage.obj = url;
                        // Called directly rather than sent, so the emit happens synchronously
                        // inside this callback.
                        handler.handleMessage(linkMessage);
                        break;
                    case CUSTOMIZE:
                        JSONObject extraJSONObject = popupInfo.getExtra();
                        String extraStr = extraJSONObject.toString();
                        Message extraMessage = new Message();
                        extraMessage.what = 1;
                        extraMessage.obj = extraStr;
                        handler.handleMessage(extraMessage);
                        break;
                }
            }

            @Override
            public void onPopupClose(String popupId) {
                Log.d(TAG, "onPopupClose: ");
            }
        }));
    }

    /**
     * Settles pendingPromise from the current permission state, not from any grant-result array.
     * It resolves false as soon as one listed permission is not granted, otherwise true, and then
     * clears the slot. If permissions is empty, the loop finds no denial and the promise resolves
     * true. Nothing happens when no promise is pending.
     */
    public static void onRequestPermissionsResult(String[] permissions) {
        if (pendingPromise != null) {
            // 请求权限后的处理代码
            boolean isAnyPermissionDenied = false;
            for (String permission : permissions) {
                // Checks against the context from HQQContext, so no activity is needed here.
                if (ContextCompat.checkSelfPermission(HQQContext.getContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    isAnyPermissionDenied = true;
                    break;
                }
            }
            if (isAnyPermissionDenied) {
                // 用户拒绝一个或多个权限，返回拒绝状态
                pendingPromise.resolve(false);
                pendingPromise = null;
                return;
            }
            // 用户授予了所有权限，返回授权状态
            pendingPromise.resolve(true);
            pendingPromise = null;
        }
    }


    /**
     * Single callback, fired after the privacy flag is saved.
     */
    public interface OnISSHOWPrivacyListener {
        void onSuccess();
    }

    public static void setOnISSHOWPrivacyListener(OnISSHOWPrivacyListener onISSHOWPrivacyListener) {
        PermissionsModule.onISSHOWPrivacyListener = onISSHOWPrivacyListener;
    }

    @ReactMethod
    public void MicroPermission(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断版本
            //先判断是否已经有该权限
            if (PermissonUtil.lacksPermission(getReactApplicationContext(), Manifest.permission.RECORD_AUDIO)) {//没有这个权限 request
                PermissonUtil.MicroPermission(getCurrentActivity());
                promise.resolve(false);
                Toast.makeText(getReactApplicationContext(), "请允许或前往系统设置开启您的权限", Toast.LENGTH_SHORT).show();
            } else {//有这个权限 直接做事情
                promise.resolve(true);
            }
        } else {//版本在6.0之下 或者其他手机，直接做事情，没有权限的问题
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void checkBlueToothPermission(Promise promise) {
        // Bluetooth and location are checked independently, and both requests use request code 1.
        // The promise is resolved once: false if either is missing.
        boolean granted = true;
        // The current activity is used as the context for both checks and requests, so this method
        // needs a foreground activity.
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            // 未获得权限
            granted = false;
            ActivityCompat.requestPermissions(getCurrentActivity(),
                    new String[]{Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN}, 1);
        }
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 未获得权限
            granted = false;
            // 申请权限

            ActivityCompat.requestPermissions(getCurrentActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        promise.resolve(granted);
    }

    @ReactMethod
    public void checkCameraPermission(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断版本
            //先判断是否已经有该权限
            if (!PermissonUtil.checkCameraPemission(getReactApplicationContext())) {//没有这个权限 request
                PermissonUtil.requestPemission(getCurrentActivity());
                promise.resolve(false);
                Toast.makeText(getReactApplicationContext(), "请允许或前往系统设置开启您的权限", Toast.LENGTH_SHORT).show();
            } else {//有这个权限 直接做事情
                promise.resolve(true);
            }
        } else {//版本在6.0之下 或者其他手机，直接做事情，没有权限的问题
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void checkLocationPermission(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断版本
            //先判断是否已经有该权限
            if (PermissonUtil.lacksPermission(getReactApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {//没有这个权限 request
                PermissonUtil.locationPermission(getCurrentActivity());
                promise.resolve(false);
                Toast.makeText(getReactApplicationContext(), "请允许或前往系统设置开启您的权限", Toast.LENGTH_SHORT).show();
            } else {//有这个权限 直接做事情
                promise.resolve(true);
            }
        } else {//版本在6.0之下 或者其他手机，直接做事情，没有权限的问题
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void checkMicroPermission(Promise promise) {
        if (pendingPromise != null) {
            // Any promise left from an earlier request is settled before a new request starts, with
            // whether RECORD_AUDIO is granted now.
            pendingPromise.resolve(ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
            pendingPromise = null;
        }
        // Two requests go out when the permission is missing: PermissonUtil.requestPemission, then
        // a direct RECORD_AUDIO request under PermissonUtil.REQUEST_CODE_RN, the code its result
        // comes back with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申请录音权限
            if (ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // 未获得权限
                PermissonUtil.requestPemission(getCurrentActivity());


                // 申请权限

                getCurrentActivity().requestPermissions(
                        new String[]{Manifest.permission.RECORD_AUDIO}, PermissonUtil.REQUEST_CODE_RN);
                // Kept only now: a request made while another is shown is cancelled at once with
                // empty arrays, which must not settle it.
                pendingPromise = promise;
            } else {
                // 获得权限
                promise.resolve(true);
            }
        } else {
            // Below API 23 there is no runtime request, so the promise resolves true at once.
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void checkPhotoPermission(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断版本
            //先判断是否已经有该权限
            if (!PermissonUtil.checkPemission(getReactApplicationContext())) {//没有这个权限 request
                PermissonUtil.requestPemission(getCurrentActivity());
                promise.resolve(false);
                Toast.makeText(getReactApplicationContext(), "请允许或前往系统设置开启您的权限", Toast.LENGTH_SHORT).show();
            } else {//有这个权限 直接做事情
                promise.resolve(true);
            }
        } else {//版本在6.0之下 或者其他手机，直接做事情，没有权限的问题
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void getContacts(Promise promise) {
        TelephonyManager telManager = (TelephonyManager) getReactApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without the permission the promise is rejected.
        if (ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor;
            // Queries every phone-number row, so a contact with several numbers yields one row per
            // number.
            cursor = getReactApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, null);
            JSONArray contactArr = new JSONArray();
            Set<String> phoneNumberSet = new HashSet<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // Deduplicates on number concatenated with name, so an exact repeat is dropped
                    // but the same number under two names is kept. Example: rows (Ann, 123), (Ann,
                    // 123) and (Bob, 123) give keys 123Ann, 123Ann and 123Bob, and two entries.
                    String checkString = number + name;
                    if (!phoneNumberSet.contains(checkString)) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("name", name);
                            obj.put("num", number);
                            // group is always the empty string.
                            obj.put("group", "");
                            contactArr.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        phoneNumberSet.add(checkString);
                    }
                }
                cursor.close();
            }
            // Resolves a JSON array string such as [{"name":"Ann","num":"123","group":""}]; no
            // contacts or a null cursor give "[]".
            promise.resolve(contactArr.toString());
        } else {
            promise.reject(new Exception("请允许或前往系统设置开启您的权限"));
        }
    }



    @ReactMethod
    public void locationPermission(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断版本
            //先判断是否已经有该权限
            if (!PermissonUtil.checkPemission(getReactApplicationContext())) {//没有这个权限 request
                PermissonUtil.requestPemission(getCurrentActivity());
                promise.resolve(false);
                Toast.makeText(getReactApplicationContext(), "请允许或前往系统设置开启您的权限", Toast.LENGTH_SHORT).show();
            } else {//有这个权限 直接做事情
                promise.resolve(true);
            }
        } else {//版本在6.0之下 或者其他手机，直接做事情，没有权限的问题
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void saveBuglyStatus(String statusStr) {
        try {
            Log.e("ceshibuglyin", "statusStr" + statusStr);
            SharePrencesUtil.saveBuglyStatus(getCurrentActivity(), statusStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @ReactMethod
    public void saveISSHOWPrivacy(String isSHOWPrivacy) {
        try {
            Log.e("ceshihqqddd", "ISSHOWPrivacy" + isSHOWPrivacy);
            SharePrencesUtil.saveISSHOWPrivacy(getCurrentActivity(), isSHOWPrivacy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onISSHOWPrivacyListener.onSuccess();//隐私是否显示接口回调

        // Tasks start only in the main process. Each runs synchronously when
        // requestInitBeforeLaunch is true; otherwise it runs through HQQThread.run and reads the
        // current activity again at that time.
        if (HQQSystem.isMainProcess(Objects.requireNonNull(getCurrentActivity()))) {
            //三方SDK 集合
            for (AppInitTask task : Arrays.asList(
                    new JPushInitTask(),
                    new SensorInitTask(),//统计sdk
                    new IflytekInitTask(),//讯飞sdk
                    new BuglyInitTask(),//bugly
                    new JPushIMInitTask(),
                    new JVerifyInitTask())) {
                if (task.requestInitBeforeLaunch())
                    task.init(Objects.requireNonNull(getCurrentActivity()));
                else
                    HQQThread.run(() -> task.init(Objects.requireNonNull(getCurrentActivity())));
            }
            // The popup SDK starts once the tasks are launched, without waiting for deferred ones
            // to finish.
            initSensorsDialog();
        }

        // Runs outside the main-process check, so every process that calls this method initializes
        // the Douyin SDK.
        initOpenDouYin(); //初始化抖音

    }

}

/*
 * Registers the app's native modules with React Native. Each call to createNativeModules builds a
 * fresh instance of every module on the given context, and no view managers are supplied.
 * JavaScript finds each module by the name its getName returns, such as "AliPay", "AutoUpdate" or
 * "ChooseVideo".
 */
package com.fendadex.Communacates;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.fendadex.Communacates.AliPay.AliPayModule;
import com.fendadex.Communacates.AutoUpdate.AutoUpdateModule;
import com.fendadex.Communacates.ChooseVideo.ChooseVideo;
import com.fendadex.Communacates.Connection.ConnectionModule;
import com.fendadex.Communacates.ExportWX.ExportWX;
import com.fendadex.Communacates.ImagePicker.ImagePicker;
import com.fendadex.Communacates.JPush.JPushIMModule;
import com.fendadex.Communacates.JPush.JPushModule;
import com.fendadex.Communacates.JPush.JPushOauthLogin;
import com.fendadex.Communacates.Permissions.PermissionsModule;
import com.fendadex.Communacates.RNExitApp.RNExitAppModule;
import com.fendadex.Communacates.SaveImage.SaveImage;
import com.fendadex.Communacates.Scan.ScanCodeModule;
import com.fendadex.Communacates.Sensors.Sensors;
import com.fendadex.Communacates.VersionNumber.VersionNumberModule;
import com.fendadex.Communacates.maputil.UtilMap;
import com.fendadex.Communacates.printer.BluetoothModule;
import com.fendadex.Communacates.printer.MqttAliModule;
import com.fendadex.godsale.douyinapi.DouYinSharkModule;
import com.fendadex.godsale.pda.PdaRegisterModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomReactPackage implements ReactPackage {
    /**
     * Marked as needing API 21, so lint flags callers that may run on older versions.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // Creates a new list and new module instances on every call, so no module is shared
        // between two React contexts.
        List<NativeModule> nativeModuleList=new ArrayList<>();
        nativeModuleList.add(new ExportWX(reactApplicationContext));
        nativeModuleList.add(new SaveImage(reactApplicationContext));
        nativeModuleList.add(new ImagePicker(reactApplicationContext));
        nativeModuleList.add(new UtilMap(reactApplicationContext));
        nativeModuleList.add(new RNExitAppModule(reactApplicationContext));
        nativeModuleList.add(new VersionNumberModule(reactApplicationContext));
        nativeModuleList.add(new ConnectionModule(reactApplicationContext));
        nativeModuleList.add(new PermissionsModule(reactApplicationContext));
        // Besides Alipay, this module also handles WeChat payments and the channel lookup.
        nativeModuleList.add(new AliPayModule(reactApplicationContext));
        nativeModuleList.add(new Sensors(reactApplicationContext));
        nativeModuleList.add(new JPushModule(reactApplicationContext));
        nativeModuleList.add(new ScanCodeModule(reactApplicationContext));
        // Constructing it stores the context that AutoUpdateModule's static sendError and
        // sendProgress use, so those emit nothing useful before this runs.
        nativeModuleList.add(new AutoUpdateModule(reactApplicationContext));
        nativeModuleList.add(new JPushIMModule(reactApplicationContext));
        nativeModuleList.add(new JPushOauthLogin(reactApplicationContext));
        nativeModuleList.add(new DouYinSharkModule(reactApplicationContext));
        nativeModuleList.add(new PdaRegisterModule(reactApplicationContext));
        //选择视频
        nativeModuleList.add(new ChooseVideo(reactApplicationContext));
        //连接蓝牙打印机
        nativeModuleList.add(new BluetoothModule(reactApplicationContext));
        //连接mqtt
        nativeModuleList.add(new MqttAliModule(reactApplicationContext));
        return nativeModuleList;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // No custom native views are exposed, so an empty list is returned.
        return Collections.emptyList();
    }
}

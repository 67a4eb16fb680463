/*
 * React Native module that gathers app and device details once, in its constructor, and hands them
 * to JavaScript on request. The constructor reads version name, version code and package name from
 * PackageManager, the Walle channel, and a push type and token. getVersionNumber then packs these
 * cached fields, plus MainApplication.deviceId, into a map. If the package lookup fails,
 * appVersion stays null and every later call rejects.
 */
package com.fendadex.Communacates.VersionNumber;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.fendadex.godsale.MainApplication;
import com.fendadex.util.PhoneUtil;
import com.meituan.android.walle.WalleChannelReader;

public class VersionNumberModule extends ReactContextBaseJavaModule {
	private final ReactApplicationContext reactContext;

	private String appVersion = null;
	private int buildVersion = 0;
	private String bundleIdentifier = null;
	private String channelNum = null;
	private int pushType = 0;
	private String pushToken = "";

	@Override
	public String getName() {
		return "VersionNumber";
	}

	public VersionNumberModule(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
		PackageManager manager = reactContext.getPackageManager();
		String pkgName = this.reactContext.getPackageName();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Returning early leaves all fields at their defaults, which getVersionNumber treats
			// as failure.
			return;
		}
		appVersion = info.versionName;
		buildVersion = info.versionCode;
		bundleIdentifier = pkgName;
		channelNum = WalleChannelReader.getChannel(reactContext, MainApplication.defaultChannelNumber);//获取渠道号
		pushType = PhoneUtil.getPhoneType();//获取手机推送类型
		if (pushType==1){//华为
			// The token is copied once at construction, so a later value in
			// MainApplication.HWtoken is not seen.
			pushToken = MainApplication.HWtoken;
		}else {
			pushToken = PhoneUtil.getPhoneToken(getReactApplicationContext(),pushType);//获取字符串token
		}
	}

	@ReactMethod
	public void getVersionNumber(Promise promise){
		if (appVersion != null && bundleIdentifier != null) {
			WritableNativeMap map = new WritableNativeMap();
			map.putString("appVersion", appVersion);
			map.putInt("buildVersion", buildVersion);
			map.putString("bundleIdentifier", bundleIdentifier);
			map.putString("channelNum", channelNum);
			// Unlike the other entries, deviceId is read at call time.
			map.putString("deviceId",MainApplication.deviceId);
			map.putInt("pushType",pushType);
			map.putString("pushToken",pushToken);
			promise.resolve(map);
		} else {
			promise.reject("ERROR_GET_INFO", "can not get application info");
		}

	}
}

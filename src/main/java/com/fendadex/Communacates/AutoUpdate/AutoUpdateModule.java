/*
 * Lets JavaScript download and install an APK update. downloadingApk takes the file name from the
 * URL, deletes any old copy in the StorageUtils cache directory and starts DownloadService.
 * gotoFileBrowser rebuilds the same path and opens the package installer on it.
 * StorageUtils.isCanUpdate is a shared flag that downloadingApk sets and cancelUpdate clears. The
 * static sendError and sendProgress emit events to JavaScript through the context saved by the
 * constructor, so a module must be constructed before they are called.
 */
package com.fendadex.Communacates.AutoUpdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fendadex.AppUpdate.DownloadService;
import com.fendadex.AppUpdate.StorageUtils;

import java.io.File;
import java.io.IOException;

public class AutoUpdateModule extends ReactContextBaseJavaModule {
    /**
     * Static copy of the most recently constructed module's context, used by the static emitters;
     * it is null until the constructor runs.
     */
    private static ReactApplicationContext context;

    public AutoUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "AutoUpdate";
    }

    /**
     * Used only at API level 23 and below, where a file: URI is handed to the installer. chmod 644
     * makes the APK readable by other processes. The process is started without waiting, and an
     * IOException is ignored, so the URI is returned either way.
     */
    private Uri getApkUri(File location) {
        try {
            String apkPath = location.toString();
            String cmd[] = {"chmod", "644", apkPath};
            ProcessBuilder builder = new ProcessBuilder(cmd);
            builder.start();
        } catch (IOException e) {

        }
        return Uri.fromFile(location);
    }

    public static void sendError(String errorMsg) {
        // Emitted through the device event emitter, so JavaScript only receives it while it has a
        // listener registered for this event name.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("LUOKUN_LOAD_ERROR", errorMsg);
    }

    public static void sendProgress(int progress) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("LUOKUN_LOAD_PROGRESS", progress);
    }

    @ReactMethod
    public void cancelUpdate() {
        // Only clears the shared flag; nothing here stops a download that is already running.
        StorageUtils.isCanUpdate = false;
    }

    @ReactMethod
    public void downloadingApk(String pUrl) {
        StorageUtils.isCanUpdate = true;
        File dirs = StorageUtils.getCacheDirectory(getReactApplicationContext());
        // The name is everything after the last slash, so "a/b/app.apk" gives "app.apk"; with no
        // slash, lastIndexOf returns -1 and the whole string is used.
        String apkName = pUrl.substring(pUrl.lastIndexOf("/") + 1, pUrl.length());
        File f = new File(dirs, apkName);
        // Removes an earlier file of the same name so the download starts fresh; the boolean
        // result is ignored.
        f.delete();
        /**
         * 开始下载apk
         */
        Activity mCurrentActivity = getCurrentActivity();
        // Requires a current activity; the download URL reaches the service as the "url" extra.
        Intent intent = new Intent(mCurrentActivity.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", pUrl);
        mCurrentActivity.startService(intent);
    }

    @ReactMethod
    public void gotoFileBrowser(String pUrl) {
        File dirs = StorageUtils.getCacheDirectory(getReactApplicationContext());
        String apkName = pUrl.substring(pUrl.lastIndexOf("/") + 1, pUrl.length());
        File downloadfile = new File(dirs, apkName);
        Activity mCurrentActivity = getCurrentActivity();
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // Above API 23 a content URI from FileProvider is used together with a read grant. Its
        // authority is the package name plus ".update.provider".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            Uri apkURI = FileProvider.getUriForFile(context, context.getPackageName() + ".update.provider", downloadfile);
            installIntent.setDataAndType(apkURI, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(getApkUri(downloadfile), "application/vnd.android.package-archive");
        }
        mCurrentActivity.startActivity(installIntent);
    }

    @ReactMethod
    public void installAPKPermission(Promise promise) {
        // Only from API 26 does installing need the per-app unknown-sources permission; older
        // versions fall through and resolve true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = getReactApplicationContext().getPackageManager();
            boolean canInstall = pm.canRequestPackageInstalls();
            if (canInstall) {
                promise.resolve(true);
                return;
            } else {
                // Resolves false at once, before the user acts in settings, so JavaScript must
                // call again to see the new state; NEW_TASK is needed because the activity is
                // started from the application context.
                promise.resolve(false);
                /**
                 * 跳到设置页面
                 */
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getReactApplicationContext().getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getReactApplicationContext().startActivity(intent);
                return;
            }
        }
        promise.resolve(true);
    }
}

/*
 * React Native module that takes a base64 image string from JavaScript, decodes it and writes it
 * as a PNG into DCIM/Camera on external storage, then broadcasts a media-scan request for the new
 * file. The promise resolves with a map {ok: true} once the bytes are written and the stream is
 * closed. It rejects with code ERROR_SAVE if opening or writing throws. The scan broadcast is sent
 * only after a successful write, through the context kept by the constructor.
 */
package com.fendadex.Communacates.SaveImage;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveImage extends ReactContextBaseJavaModule {

    public ReactApplicationContext context;

    public SaveImage(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "SaveImage";
    }

    @ReactMethod
    private boolean base64(String base64String, Promise promise) throws FileNotFoundException {
        // strip the data URI prefix up to the first comma
        int commaIndex = base64String.indexOf(",");
        // With no comma, indexOf gives -1 and substring(0) keeps the whole string;
        // "data:image/png;base64,iVBOR" becomes "iVBOR".
        base64String = base64String.substring(commaIndex + 1, base64String.length());
        // The folder is not created here, so if DCIM/Camera is missing, FileOutputStream throws
        // and the promise rejects.
        String galleryPath= Environment.getExternalStorageDirectory()+ File.separator+ Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
        // Names come from the current time in milliseconds, so they are unique only down to the
        // millisecond.
        File file = new File(galleryPath, System.currentTimeMillis()+".png");
        String fileName = file.toString();
        //Base64解码，然后将字节转换为文件
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        for(int j = 0; j < bytes.length; ++j) {
            if(bytes[j] < 0) {//调整异常数据
                bytes[j] += 256;
            }
        }
        OutputStream os= null;
        try {
            os = new FileOutputStream(fileName);
            os.write(bytes);
            os.flush();
            os.close();
            // Resolving happens after close, so JavaScript sees success only once the file is
            // fully on disk.
            promise.resolve(createResult(true));
        } catch (Exception e) {
            e.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
            promise.reject("ERROR_SAVE", e.getMessage());
            return false;
        }
            // Registers the image with the gallery: the scan broadcast indexes the file path.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        return true;
    }

    /**
     * Wraps the flag as {ok: value} for the promise; only true is passed here.
     */
    private WritableMap createResult(boolean ok){

        WritableMap map = new WritableNativeMap();
        map.putBoolean("ok",ok);
        return map;
    }


}

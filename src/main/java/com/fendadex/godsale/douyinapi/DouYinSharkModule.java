/*
 * Exposes Douyin authorization and a pictures-to-video upload to JavaScript as native module
 * "DouYinShark". authorize starts the Douyin login, and the code comes back through a local
 * "douyin-event" broadcast. That broadcast resolves the stored promise and emits
 * "douYinLoginAutoSuccess". initImgUrl launches PictureToVideoActivity with request code 1011.
 * When that activity returns result 1010, the combined video in the temp directory is uploaded to
 * OSS on a background thread, and the promise resolves with the object name or "RESULT_ERROR". All
 * calls share one promise field, so each new call replaces the one that a later result will
 * settle.
 */
package com.fendadex.godsale.douyinapi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fendadex.Communacates.ImagePicker.OssInstance;
import com.fendadex.godsale.ffmpeg.FFmpegHandler;
import com.fendadex.godsale.ffmpeg.FFmpegUtil;
import com.fendadex.util.Logs;
import com.fendadex.util.PermissonUtil;
import com.fendadex.util.SharePrencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

import jiguang.chat.pickerimage.utils.EasyAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinSharkModule extends ReactContextBaseJavaModule {
    private static final String TAG = "DouYinSharkModule";
    /**
     * External storage root, read once when the class loads; the temp directory used below is PATH
     * plus "/temp/".
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getPath();
    private Context context;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;
    private static final int REQUEST_CODE = 1234;
    private FileOutputStream out;
    private static final String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE };
    /**
     * Set by authorize and initImgUrl, and settled by whichever of the receiver, onActivityResult
     * or uploadImg runs next.
     */
    private Promise promise;
    private FFmpegHandler ffmpegHandler;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DouYinSharkModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        // Listens for the broadcast that DouYinEntryActivity sends after authorization;
        // onCatalystInstanceDestroy removes it again.
        LocalBroadcastManager.getInstance(context).registerReceiver(mLocalBroadcastReceiver, new IntentFilter("douyin-event"));
        // onActivityListener is declared further down, but field initializers run before this
        // constructor body, so it is not null here.
        reactContext.addActivityEventListener(onActivityListener);
    }

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.e("bm","runnable线程： " + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
                //执行耗时操作 这里为延时2秒
                Thread.sleep(2000);
                Log.e("bm","执行完耗时操作了~");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 已保存图片计数
     */
    private int saveCount = 1;
    /**
     * 视频所在目录
     */
    private String videoDir;

    private String bucketNameImg = "hbsj-test";

    private EasyAlertDialog dialogVideo;
    /**
     * 获取授权
     */
    @ReactMethod
    public void authorize(Promise promise) {
        this.promise = promise;
        // The API needs the current activity to open Douyin. The result does not come back here;
        // it arrives through DouYinEntryActivity and LocalBroadcastReceiver.
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(getCurrentActivity());
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info,video.create,video.delete,video.data,video.list";
        douYinOpenApi.authorize(request);
    }

    /**
     * As an inner class it reads the module's current promise field and React context.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
            try{
                String authCode = intent.getStringExtra("code");
                // Resolves whichever promise the last authorize or initImgUrl call stored. The
                // same code is also emitted as a JSON string of the form {"code":<auth code>} for
                // listeners that are not awaiting the promise.
                promise.resolve(authCode);
                JSONObject params =  new JSONObject();
                params.put("code",authCode);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("douYinLoginAutoSuccess",
                        params.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }
    /**
     * 图片合成视频完成后上传视频
     **/
    private final ActivityEventListener onActivityListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // PictureToVideoActivity sets 1010 when ffmpeg finishes; leaving it earlier answers
            // "RESULT_ERROR". "path" is the "<PATH>/temp/" directory, which already ends in
            // a slash. The upload blocks, so it runs on its own thread, off the main thread.
            if (resultCode == 1010) {
                videoDir = data.getStringExtra("path");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Because videoDir ends in a slash, this names
                        // <PATH>/temp/combineVideo.mp4, the output that handlePhoto in
                        // PictureToVideoActivity asks ffmpeg to write.
                        uploadImg(videoDir + "combineVideo.mp4", bucketNameImg);
                    }
                }).start();
            } else if (requestCode == 1011) {
                promise.resolve("RESULT_ERROR");
            }
            super.onActivityResult(activity, requestCode, resultCode, data);
        }
    };
    /**
     * 根据Uri和selection来获取真实的图片路径。
     *
     * @param uri 内容Uri
     * @param selection 查询SQL where语句，为空表示查询固定内容的Uri
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // Returns the DATA column of the first matching row, or null when the query yields no
        // cursor or no rows. The cursor is closed in both cases.
        Cursor cursor = getReactApplicationContext().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Logs.e("4444");
                path =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
    /**
     * 4.4及以上系统使用这个方法处理图片
     *
     * @param data Intent数据
     */
    private String handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // Document URIs are resolved by provider authority. A document from any other provider
        // falls through and the method returns null, as does a URI that is neither a document nor
        // of content scheme.
        if (DocumentsContract.isDocumentUri(getReactApplicationContext(), uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Logs.e("111111");
                // Media document ids have the form type:id, so "image:42" gives "42" and the
                // selection _id=42. An id without a colon throws ArrayIndexOutOfBoundsException.
                String id = docId.split(":")[1];
                // 解析出数字格式的id
                String selection =
                        MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Logs.e("222222");
                // The downloads document id is parsed as a long and appended as the last path
                // segment of the public downloads URI. A non-numeric id throws
                // NumberFormatException.
                Uri contentUri =
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            Logs.e("333");
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    private void handlePhoto(String path){
        List<String> commands = new ArrayList<>();
        // path must end in a slash because the output name is appended directly, so "<PATH>/temp/"
        // yields "<PATH>/temp/combineVideo.mp4". Nothing runs until ffmpegHandler is set.
        String command = FFmpegUtil.pictureToVideo(path,1,path + "combineVideo.mp4");
        commands.add(command);
        if(ffmpegHandler != null){
            ffmpegHandler.executeFFmpegCmds(commands);
        }
    }

    @ReactMethod
    public void initImgUrl(String imgUrl, Promise promise) throws JSONException {
        this.promise = promise;
        //判断读取文件的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissonUtil.checkCameraPemission(getReactApplicationContext())) {
            // Resolving with RESULT_PERMISSION settles the promise before the permission dialog is
            // answered. The caller therefore has to call again once permission is granted.
            promise.resolve("RESULT_PERMISSION");
            PermissonUtil.requestCameraPemission(getCurrentActivity());
        }else{
            // imgUrl is passed through unparsed, and PictureToVideoActivity reads it as a JSON
            // array of URLs. onActivityResult checks request code 1011 to send the error answer.
            Intent intent = new Intent(getCurrentActivity(),PictureToVideoActivity.class);
            intent.putExtra("imgUrl",imgUrl);
            getCurrentActivity().startActivityForResult(intent,1011);
        }

    }

    private void initPicture(String url,int index,int count){
        Log.d(TAG, "initImgUrl: " + url);
        // Only the last three characters decide the branch, and the check is case-sensitive.
        Glide.get(getCurrentActivity()).clearMemory();
        if(url.substring(url.length() - 3) .equals("gif")){
            Glide.with(getCurrentActivity()).asGif().load(url).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    Bitmap firstFrame = resource.getFirstFrame();//得到gif第一帧的bitmap
                }
            });
        }else{
            Glide.with(getCurrentActivity()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    Log.d(TAG, "====onLoadFailed:  失败");

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Log.d(TAG, "====onResourceReady:  已完成");
                }
            });
        }
    }


    private void saveBgm(){
        try {
            // Copies the bundled asset to <PATH>/temp/bgm.mp3 in 1024-byte chunks. The directory
            // is created first because FileOutputStream does not create missing parent
            // directories.
            String sdCardDir = PATH + "/temp/";
            File tempDir = new File(sdCardDir);
            if(! tempDir.exists() ){
                tempDir.mkdirs();
            }

            try (InputStream inputStream = getCurrentActivity().getAssets().open("FiveHundredMiles.mp3");//文件名
                 FileOutputStream fileOutputStream = new FileOutputStream(new File(sdCardDir,"bgm.mp3"))) {
                byte[] buffer = new byte[inputStream.available()];
                Log.d("aa",new String(buffer));
                byte[] readBuffer = new byte[1024];
                int count=0;
                while ((count = inputStream.read(readBuffer)) != -1){
                    fileOutputStream.write(readBuffer, 0, count);
                }
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    @Override
    @Nonnull
    public String getName() {
        // JavaScript reaches this module as NativeModules.DouYinShark.
        return "DouYinShark";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Pairs with the registration in the constructor, so the receiver does not outlive the
        // React instance.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mLocalBroadcastReceiver);
    }



    /**
     * Called from both failure branches of uploadImg.
     */
    public void onRegetOssInfo() {
        //清除OSS实例
        OssInstance.clearOssInstance();
        //重新获取OSS信息的事件发射
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onRegetOssInfo","");
    }

    /**http图片转bitmap**/
    public Bitmap returnBitMap(final String url, final int index, final int count){
        // Single-element arrays let the anonymous thread write into values that this method holds
        // as final locals.
        final Bitmap[] bitmap = {null};
        final URL[] myFileUrl = {null};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL is logged, and the thread returns before saving anything.
                    myFileUrl[0] = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl[0].openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap[0] = BitmapFactory.decodeStream(is);
                    Log.d(TAG, "handleMessage: " + bitmap[0]);
                    // index only picks the file name; saveBitmap uses count to judge when the
                    // batch is complete.
                    saveBitmap(bitmap[0], "img" + index + ".jpg", count);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return bitmap[0];
    }


    /**
     * Counts completed saves, not indexes, so downloads may finish in any order; the download
     * threads take turns here. saveCount starts at 1 and is compared before it increments. With
     * count 3, the third save sees saveCount 3, starts handlePhoto and sets the count back for the
     * next batch.
     */
    public synchronized void saveBitmap(Bitmap bm, String picName, int count){
        try {
            String sdCardDir = PATH + "/temp/";
            File tempDir = new File(sdCardDir);
            if(! tempDir.exists() ){
                tempDir.mkdirs();
            }
            File f = new File(sdCardDir, picName);
            // out is a field shared by every call, and synchronized keeps two download threads
            // from writing through it at once.
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if(count == saveCount){
                Log.d(TAG, "====saveBitmap: 保存完成");
                handlePhoto(sdCardDir);
                // Set to 0 because the increment below brings it to 1, the starting value for the
                // next batch.
                saveCount = 0;
            }

            saveCount ++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * OSS上传代码 filePath本地地址
     */
    public void uploadImg(String filePath, String bucketName) {

        // The OSS key id, secret and token are read from shared preferences on every upload.
        String accessKey = SharePrencesUtil.getKeyId(context);
        String secretKey = SharePrencesUtil.getKeyScrect(context);
        String token = SharePrencesUtil.getToken(context);

        Logs.e("AccessKeyId：：：：：：" + accessKey);
        // Each upload gets its own object key: a random UUID with its dashes removed, 32 hex
        // characters, followed by .mp4.
        OSS oss = OssInstance.getInstance(getReactApplicationContext(),accessKey,secretKey, token);
        //生成唯一标识符
        final String name = UUID.randomUUID().toString().replace("-", "");
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, name+".mp4", filePath);
        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                Log.d(TAG, "onProgress: " + currentSize + totalSize);
            }
        });
        try {
            // putObject blocks until the upload ends, which is why onActivityResult calls this
            // method on its own thread.
            oss.putObject(put);
            //上传完毕回传地址
            promise.resolve(name + ".mp4");
        } catch (ClientException clientException) {

            // Client and service errors are handled alike. The promise gets RESULT_ERROR, OSS info
            // is requested again, and the exception text is tracked under user_post_image.
            promise.resolve("RESULT_ERROR");
            onRegetOssInfo();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post_image_error_msg",clientException.toString());
                SensorsDataAPI.sharedInstance().track("user_post_image",jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        } catch (ServiceException serviceException) {
            promise.resolve("RESULT_ERROR");
            onRegetOssInfo();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post_image_error_msg",serviceException.toString());
                SensorsDataAPI.sharedInstance().track("user_post_image",jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

}

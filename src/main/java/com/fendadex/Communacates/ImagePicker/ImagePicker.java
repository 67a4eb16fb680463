/*
 * A React Native module that lets JavaScript pick or take a photo, or pick a video, and then
 * upload the file to object storage. Each pick method stores the caller's promise in photoPromise,
 * resets the count guards and starts an activity. onActivityListener receives the result and
 * routes it to initUCrop, CompressImage or uploadImg; a crop result comes back to the same
 * listener, which then compresses it. uploadImg builds the shared client from credentials saved by
 * setOssInfo and resolves the promise with the object key. Only one pick is tracked at a time,
 * because each new call replaces photoPromise.
 */
package com.fendadex.Communacates.ImagePicker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.fendadex.godsale.R;
import com.fendadex.util.Logs;
import com.fendadex.util.PermissonUtil;
import com.fendadex.util.SharePrencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePicker extends ReactContextBaseJavaModule {

    /**
     * Reassigned from OssInstance on every upload, so it always refers to the current shared
     * client.
     */
    private OSS oss;
    /**
     * The promise of the most recent pick call. The listener and the upload callbacks resolve it
     * with a status string or the uploaded key; it is never rejected.
     */
    public  Promise photoPromise = null;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int TAKEPHOTO = 30000;
    public static final int OPRNALBUM = 30001;
    public static final int TAKEORDERPHOTO = 30002;
    public static final int OPRNVIDEO = 30003;
    public ReactApplicationContext context;
    /**
     * Set to true by every pick method and never cleared in this class, so once any pick has
     * started, the listener handles every later result that carries these request codes.
     */
    boolean isImagePicker =false;
    /**
     * One-shot guard for camera and album results. It is reset to 1 per pick and raised to 2 once
     * the result is handled, so a second delivery of the same result is ignored. The video branch
     * checks it but does not raise it.
     */
    public int count = 1;
    /**
     * The same one-shot guard, for the crop result.
     */
    public int ucropCount = 1;
    /**
     * When true, a photo goes through initUCrop first, and the cropped output is compressed when
     * the crop activity returns.
     */
    boolean isNeedCut  = false;

    // 照片体积上限（大于0：限制值为传入的值；否则按固定质量压缩）
    private int sizeLimit = 0;

    /**
     * Bucket passed to every uploadImg call in this class, for photos, gifs and videos alike.
     */
    String bucketNameImg = "hbsj-test";
    private String bucketNameVideo = "shenpi-video-product";
    private String bucketNameGif = "product-picture-gif";

    String[] videoSuffixes = {"avi", "wmv", "mp4", "mpg", "mov", "swf", "ram"};

    /**
     * Stays true unless the picked file's suffix matches videoSuffixes, and the video branch rejects
     * while it is true. openVideoFromOss resets it before each pick.
     */
    boolean isNotVideo = true;

    /**
     * Field initializers run after super(), so onActivityListener is already built when it is
     * registered here.
     */
    public ImagePicker(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        // Without this registration, results from startActivityForResult on the current activity
        // would never reach this module.
        reactContext.addActivityEventListener(onActivityListener);

    }

    /**
     * Queries the provider at uri with the given where-clause and returns the DATA column of the
     * first row, which is the file path on disk. Returns null when the cursor is null or has no
     * rows.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        //通过Uri和seletion来获取真实照片路径
        Cursor cursor = getReactApplicationContext().getContentResolver().query(uri,null,selection,null,null);
        if(cursor!=null){
            if(cursor.moveToFirst()){
                Logs.e("4444");
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    /**
     * 获取本地视频时长（秒），读取失败时返回0
     *
     * @param videoPath 视频的磁盘绝对路径
     */
    final int getLocalVideoDuration(String videoPath) {
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            // The duration metadata is in milliseconds, and integer division truncates, so 15999
            // ms gives 15 and passes the over-15 check. A missing value makes parseInt throw, so
            // the method returns 0.
            int duration = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//宽
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//高
            return duration;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }


    /**
     * Turns the Uri returned by the picker into a file path. It handles media documents, downloads
     * documents and plain content Uris; any other shape, such as a file Uri, returns null. The
     * caller must make sure data.getData() is not null.
     */
    final String handleImageOnKitKat(Intent data){
        String imagePath = null;
        Uri uri = data.getData(); //content://com.android.providers.media...

        if(DocumentsContract.isDocumentUri(getReactApplicationContext(),uri)){
            //如果是document类型的Uri，则通过document id来处理
            String docId = DocumentsContract.getDocumentId(uri);
            if("com.android.providers.media.documents".equals(uri.getAuthority())){
                Logs.e("111111");
                //解析出数字格式的id
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                // The images and video tables share the same _id column name, so the one selection
                // works against whichever table the id prefix chooses.
                imagePath = getImagePath(docId.startsWith("video:") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
            }else if("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                Logs.e("222222");
                // This expects a numeric document id; Long.valueOf throws NumberFormatException
                // for any other form.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri,null);
            }
        }else if("content".equalsIgnoreCase(uri.getScheme())){
            //如果是content类型的Uri，则使用普通方式处理
            Logs.e("333");
            imagePath = getImagePath(uri,null);
        }

        return imagePath;
    }

    /**
     * Starts a square crop of file, capped at 1000 by 1000 pixels. The output goes to the cache
     * directory, named by a timestamp in seconds, so two crops within the same second share one
     * name. The result comes back to onActivityListener with UCrop.REQUEST_CROP.
     */
    final void initUCrop(File file) {
        //设置源uri及目标uri
        String pictureName = "";
        Uri sourceUri;
        Uri destinationUri;
        // From M onward, the source is handed to the crop activity as a FileProvider content Uri;
        // older releases use a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sourceUri = FileProvider.getUriForFile(getReactApplicationContext(), "com.fendadex.godsale.fileprovider", file);//通过FileProvider创建一个content类型的Uri
        } else {
            sourceUri = Uri.fromFile(file);
        }
        //以当前时间生成图片名
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long time = System.currentTimeMillis();
        pictureName = sdf.format(new Date(time));
        // The destination is a file Uri, which lets the crop branch of the listener turn the
        // output back into a java.io.File.
        destinationUri = Uri.fromFile(new File(getReactApplicationContext().getCacheDir(), pictureName + ".jpeg"));
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setToolbarColor(ContextCompat.getColor(getReactApplicationContext(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getReactApplicationContext(), R.color.colorPrimaryDark));
        options.setMaxScaleMultiplier(5);//最大缩放比例
        options.setImageToCropBoundsAnimDuration(666);
        // With zero columns and zero rows, no inner grid lines are drawn over the crop area.
        options.setCropGridColumnCount(0);//列数
        options.setCropGridRowCount(0);//行数
        //开始裁剪
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1,1)//宽高比
                .withMaxResultSize(1000,1000)
                .withOptions(options)
                .start(getCurrentActivity());
    }

    /**
     * Emits onLoadingReciver before compressing. Both branches write the compressed JPEG to a new
     * file in the cache dir and upload that file on a new thread; the promise is resolved from the
     * upload callbacks, or with "RESULT_ERROR" when the image cannot be read or decoded.
     */
    public void CompressImage(final File file){

        // A null file returns before anything is emitted or resolved, so the caller's promise
        // stays pending.
        if (file == null) {
            return;
        }

        // Tells JavaScript to show its loading state before the slow decode and compression begin.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onLoadingReciver","");

        //体积压缩
        if (sizeLimit > 0) {
            try {
                // 获取原图，并存放在byte数绢中
                Bitmap bmpPic = new Compressor(getReactApplicationContext()).compressToBitmap(file);
                ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
                int quality = 100; // 压缩比例0-100
                bmpPic.compress(Bitmap.CompressFormat.JPEG, 100, bmpStream);
                byte[] bytes = bmpStream.toByteArray();

                // The JPEG is re-encoded at falling quality until it fits sizeLimit bytes or
                // quality reaches 0. With a limit of 800, a first encode of 1200 B gives step 60
                // and quality 40; if that yields 900 B, step 40 gives quality 0 and the loop ends
                // whatever the size.
                while (bytes.length > sizeLimit && quality > 0) {
                    // 第二次及后续压缩都直接使用原始内存对象压缩
                    int step = qualityStep(bytes.length);
                    // Resetting the stream makes the next toByteArray hold only the newest encode.
                    bmpStream.reset();
                    quality = Math.max(quality - step, 0);
                    bmpPic.compress(Bitmap.CompressFormat.JPEG, quality, bmpStream);
                    bytes = bmpStream.toByteArray();
                    Log.i(ReactTextInputManager.TAG, "图片压缩后：" + bytes.length + "B");
                }

                // The bitmap is not used after the last encode, so its pixel memory is released
                // before the file is written.
                bmpPic.recycle();
                // createTempFile gives each call a unique name, so one pick never overwrites the
                // output of another.
                final File compressed = File.createTempFile("compressed", ".jpg", getReactApplicationContext().getCacheDir());
                FileOutputStream out = new FileOutputStream(compressed);
                out.write(bytes);
                out.close();
                // The upload starts from a new thread; the promise is resolved later, by the
                // upload callbacks, and not here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String pathPic = compressed.getAbsolutePath();
                        uploadImg(pathPic,bucketNameImg,".jpg");
                    }
                }).start();
            }catch (Exception e) {
                e.printStackTrace();
                // Any failure here, such as a decode or IO error, resolves RESULT_ERROR instead of
                // uploading.
                photoPromise.resolve("RESULT_ERROR");
            }
        }else {
            try {
                Bitmap bmpPic = new Compressor(getReactApplicationContext()).compressToBitmap(file);
                final File compressed = File.createTempFile("compressed", ".jpg", getReactApplicationContext().getCacheDir());
                FileOutputStream bos = new FileOutputStream(compressed);
                // With no size limit, the image is encoded once at a fixed quality of 10.
                bmpPic.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                bos.flush();
                bos.close();
                bmpPic.recycle();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String pathPic = compressed.getAbsolutePath();
                        uploadImg(pathPic,bucketNameImg,".jpg");
                    }
                }).start();
            }catch (Exception e) {
                e.printStackTrace();
                photoPromise.resolve("RESULT_ERROR");
            }
        }
    }


    /**
     * Drops the cached client, so the next getInstance builds a new one from whatever credentials
     * are stored then. The event asks JavaScript to fetch new credentials and call setOssInfo
     * before the next upload.
     */
    public  void onRegetOssInfo(){
        OssInstance.clearOssInstance();
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onRegetOssInfo","");
    }

    /**
     * Without permission, it requests it and resolves "RESULT_CANCELED", so the caller must try
     * again. sizeLimit is left as is, so a limit set by an earlier License call still
     * applies.
     */
    @ReactMethod
    public void openAlbumFromOss(boolean isNeedCut,Promise promise){
        // Re-arms the one-shot guards for this new pick.
        count = 1;
        ucropCount = 1;
        photoPromise = promise;
        this.isNeedCut = isNeedCut;
        isImagePicker = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(PermissonUtil.checkCameraPemission(getReactApplicationContext())){
            }else {
                PermissonUtil.requestCameraPemission(getCurrentActivity());
                photoPromise.resolve("RESULT_CANCELED");
                return;
            }
        }
        Intent openAlbumIntent = new Intent("android.intent.action.PICK",android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data Uri given to the constructor, so the picker is matched by MIME
        // type alone.
        openAlbumIntent.setType("image/*");
        getCurrentActivity().startActivityForResult(openAlbumIntent,OPRNALBUM);
    }

    @ReactMethod
    public void openPhotoAlbumLicense(boolean isNeedCut,String size,Promise promise){
        count = 1;
        ucropCount = 1;
        photoPromise = promise;
        this.isNeedCut = isNeedCut;
        // size must parse as a decimal int, or parseInt throws before the picker opens. A value of
        // 0 or less selects the fixed-quality path in CompressImage.
        sizeLimit = Integer.parseInt(size);
        isImagePicker = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(PermissonUtil.checkCameraPemission(getReactApplicationContext())){
            }else {
                PermissonUtil.requestCameraPemission(getCurrentActivity());
                photoPromise.resolve("RESULT_CANCELED");
                return;
            }
        }
        Intent openAlbumIntent = new Intent("android.intent.action.PICK",android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        openAlbumIntent.setType("image/*");
        getCurrentActivity().startActivityForResult(openAlbumIntent,OPRNALBUM);
    }


    /**
     * A picked video is never cropped or compressed, so isNeedCut and sizeLimit are left alone.
     */
    @ReactMethod
    public void openVideoFromOss(Promise promise){
        isImagePicker = true;
        // Cleared again by the listener only when the picked path ends in a known video suffix.
        isNotVideo = true;
        count = 1;
        ucropCount = 1;
        photoPromise = promise;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(PermissonUtil.checkCameraPemission(getReactApplicationContext())){
            }else {
                PermissonUtil.requestCameraPemission(getCurrentActivity());
                photoPromise.resolve("RESULT_CANCELED");
                return;
            }
        }
        Intent openAlbumIntent = new Intent("android.intent.action.PICK",android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        openAlbumIntent.setType("video/*");
        getCurrentActivity().startActivityForResult(openAlbumIntent,OPRNVIDEO);
    }

    /**
     * Stores the three credential fields from the JSON for later uploads. A malformed string or a
     * missing key is caught, and nothing is saved. The cached client is not rebuilt here, so new
     * values take effect only after onRegetOssInfo has cleared it.
     */
    @ReactMethod
    public  void setOssInfo(String ossInfo){
        try {
            JSONObject jsonObject = new JSONObject(ossInfo);
            String keyId  = jsonObject.getString("AccessKeyId");
            String keyScrect  = jsonObject.getString("AccessKeySecret");
            String token  = jsonObject.getString("SecurityToken");
            SharePrencesUtil.saveOssInfo(getReactApplicationContext(),keyId,keyScrect,token);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @ReactMethod
    public void takePhotoFromOss(boolean isNeedCut,Promise promise){
        count = 1;
        ucropCount = 1;
        photoPromise =promise;
        this.isNeedCut = isNeedCut;
       isImagePicker = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(PermissonUtil.checkCameraPemission(getReactApplicationContext())){
            }else {
                PermissonUtil.requestCameraPemission(getCurrentActivity());
                photoPromise.resolve("RESULT_CANCELED");
                return;
            }
        }
        // The camera writes to this fixed path, and the listener reads the same path back; each
        // shot overwrites the last one.
        File outputImage  = new File(getReactApplicationContext().getExternalCacheDir(),"img.jpg");
        Intent takePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // From N onward, passing a file Uri to another app throws FileUriExposedException, so
            // a FileProvider content Uri is used instead.
            Uri imageUri  = FileProvider.getUriForFile(getReactApplicationContext(),"com.fendadex.godsale.fileprovider",outputImage);
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        }else {
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(outputImage));
        }
        getCurrentActivity().startActivityForResult(takePhoto,TAKEPHOTO);
    }

    @ReactMethod
    public void takePhotoPicture(boolean isNeedCut,Promise promise){
        count = 1;
        ucropCount = 1;
        isImagePicker = true;
        photoPromise = promise;
        this.isNeedCut = isNeedCut;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(PermissonUtil.checkCameraPemission(getReactApplicationContext())){
            }else {
                PermissonUtil.requestCameraPemission(getCurrentActivity());
                photoPromise.resolve("RESULT_CANCELED");
                return;
            }
        }
        File outputImage  = new File(getReactApplicationContext().getExternalCacheDir(),"img.jpg");
        Intent takePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri imageUri  = FileProvider.getUriForFile(getReactApplicationContext(),"com.fendadex.godsale.fileprovider",outputImage);
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        }else {
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(outputImage));
        }
        getCurrentActivity().startActivityForResult(takePhoto,TAKEPHOTO);
    }

    @ReactMethod
    public void takePhotoPictureLicense(boolean isNeedCut,String size,Promise promise){
        count = 1;
        ucropCount = 1;
        photoPromise = promise;
        this.isNeedCut = isNeedCut;
        isImagePicker = true;
        sizeLimit = Integer.parseInt(size);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(PermissonUtil.checkCameraPemission(getReactApplicationContext())){
            }else {
                PermissonUtil.requestCameraPemission(getCurrentActivity());
                photoPromise.resolve("RESULT_CANCELED");
                return;
            }
        }
        File outputImage  = new File(getReactApplicationContext().getExternalCacheDir(),"img.jpg");
        Intent takePhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri imageUri  = FileProvider.getUriForFile(getReactApplicationContext(),"com.fendadex.godsale.fileprovider",outputImage);
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        }else {
            takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(outputImage));
        }
        getCurrentActivity().startActivityForResult(takePhoto,TAKEPHOTO);
    }

    /**
     * Routes each activity result by request code and result code. The three success branches are
     * tested before the cancel branch, so a cancel from any request, the crop included, resolves
     * RESULT_CANCELED; the crop branch sees only results that are not cancels.
     */
    private final ActivityEventListener onActivityListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            if(isImagePicker){
                System.out.println("isImagePi\t\t\t\tSystem.out.println(\"isImagePicker=======\");\n" +
                        "cker=======");
                if(requestCode == TAKEPHOTO && resultCode == Activity.RESULT_OK){
                    // A repeated TAKEPHOTO result fails this guard and falls through to the final
                    // super call without doing anything.
                    if(count == 1) {
                        count++;
                        File file = new File(getReactApplicationContext().getExternalCacheDir() + "/img.jpg");
                        if(isNeedCut) {
                            initUCrop(file);
                        }else {
                            CompressImage(file);
                        }
                        super.onActivityResult(activity, requestCode, resultCode, intent);
                        return;
                    }
                }else if(requestCode==OPRNALBUM&&resultCode==Activity.RESULT_OK&&count == 1){
                    // A result without data leaves the promise unresolved.
                    if(intent.getData()!=null) {
                        count++;
                        Logs.e("打开相册：：："+intent);
                        String imagePath = handleImageOnKitKat(intent);
                        Logs.e("path=====>"+imagePath);
                        if (imagePath == null) {
                            photoPromise.resolve("RESULT_ERROR");
                            return;
                        }

                        // gif 不压缩，直接上传
                        if (imagePath.substring(imagePath.length() - 3).equals("gif")) {
                            // This upload runs on the listener's thread and emits no loading
                            // event; the promise resolves from the upload callback.
                            uploadImg(imagePath,bucketNameImg,".gif");
                            return;
                        }

                        File file = new File(imagePath);
                        if(isNeedCut) {
                            initUCrop(file);
                        }else {
                            CompressImage(file);
                        }
                    }
                }else if(requestCode==OPRNVIDEO&&resultCode==Activity.RESULT_OK&&count == 1){
                    try {
                        if (intent.getData()!=null) {
                            // A null path makes the substring below throw NullPointerException,
                            // which the outer catch turns into RESULT_ERROR_VIDEO.
                            final String videoPath = handleImageOnKitKat(intent);
                            // Uses the same three-character rule as the gif check. Only entries in
                            // videoSuffixes with three letters can ever match.
                            String suffix = videoPath.substring(videoPath.length()-3);
                            for (String suffixStr : videoSuffixes){
                                if(suffix.equals(suffixStr)){
                                    isNotVideo = false;
                                }
                            }
                            if (isNotVideo) {
                                photoPromise.resolve("RESULT_ERROR_VIDEO");
                                return;
                            }
                            try {
                                // Videos longer than 15 whole seconds are rejected; a duration
                                // that could not be read comes back as 0 and passes.
                                if(getLocalVideoDuration(videoPath)>15){
                                    photoPromise.resolve("RESULT_ERROR_DURATION");
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // The thread prepares its own Looper, posts a single task and loops
                            // until that task quits the looper, so the emit and the upload run on
                            // this thread, which then ends.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    Looper.prepare();
                                    Handler handler = new Handler();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onLoadingReciver","");
                                            // The key always gets ".mp4" whatever the picked
                                            // suffix, so onSuccess resolves videos with the key
                                            // alone.
                                            uploadImg(videoPath,bucketNameImg,".mp4");
                                            Looper.myLooper().quit();
                                        }
                                    });
                                    Looper.loop();
                                }
                            }.start();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        photoPromise.resolve("RESULT_ERROR_VIDEO");
                    }
                }
                else if(resultCode ==Activity.RESULT_CANCELED) {
                    if(photoPromise!=null) {
                        photoPromise.resolve("RESULT_CANCELED");
                    }
                }
                else if(requestCode == UCrop.REQUEST_CROP){
                    // ucropCount stops a duplicate crop result from compressing twice.
                    if(resultCode==Activity.RESULT_OK&&ucropCount==1) {
                        ucropCount ++;
                        Uri resultUri = UCrop.getOutput(intent);
                        if (resultUri != null) {
                            File file = null;
                            try {
                                // The crop output is a file Uri, so it converts through
                                // java.net.URI into a File; a URISyntaxException leaves the
                                // promise unresolved.
                                file = new File(new URI(resultUri.toString()));
                                CompressImage(file);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        super.onActivityResult(activity, requestCode, resultCode, intent);
                        return;
                    }
                    if (resultCode == UCrop.RESULT_ERROR){
                        final Throwable cropError = UCrop.getError(intent);
                        photoPromise.resolve("RESULT_ERROR");
                    }
                }else if(requestCode == UCrop.RESULT_ERROR) {
                    final Throwable cropError = UCrop.getError(intent);
                }
            }
            super.onActivityResult(activity, requestCode, resultCode, intent);
        }
    };


    /**
     * Reads the stored credentials, gets the shared client and starts an asynchronous put of
     * filePath under a random key plus suffix. The credentials matter only when no client is
     * cached yet. Both callbacks resolve photoPromise, so it must still belong to the pick that
     * started this upload.
     */
    public void uploadImg(final String filePath, final String bucketName, final String suffix){
        String keyId   = SharePrencesUtil.getKeyId(context);
        String keyScrect   = SharePrencesUtil.getKeyScrect(context);
        String token   = SharePrencesUtil.getToken(context);
        oss = OssInstance.getInstance(getReactApplicationContext(),keyId,keyScrect,token);
        // A UUID without its dashes is 32 hex characters, so a key looks like "<32 hex
        // chars>.jpg".
        final String objectKey = UUID.randomUUID().toString().replace("-","");
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey + suffix, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess( PutObjectRequest request, PutObjectResult result) {
                    String actualUrl = objectKey + suffix;
                    Logs.e("ceshirequest"+request.getObjectKey());
                    System.out.println("imagepicker==========="+actualUrl);
                    // Videos resolve with the key alone; images and gifs resolve with
                    // "key,localPath", which the JavaScript side can split on the comma.
                    String suffixActual = actualUrl.substring(actualUrl.length() - 3);
                    if (suffixActual.equals("mp4")) {
                        photoPromise.resolve(actualUrl);
                    }else {
                        photoPromise.resolve(actualUrl + "," + filePath);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常

                    String mesage = "";
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        mesage = "An1:" + clientExcepion.getMessage();
                    }else {
                        mesage = "上传失败，网络异常";
                    }
                    if (serviceException != null) {
                        // 服务异常
                        mesage = "An2:" + serviceException.getErrorCode()
                                + "#" + serviceException.getMessage();
                    }
                    photoPromise.resolve("RESULT_ERROR");
                    onRegetOssInfo();
                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("post_image_error_msg", mesage);
                        SensorsDataAPI.sharedInstance().track("user_post_image", properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


    }
    /**
     * Picks how far to lower JPEG quality, from the current encode's size in bytes; bigger outputs
     * take bigger steps. For example, 1200 gives 60, 800 gives 40, 600 gives 20 and 400 gives 10.
     */
    private static int qualityStep(int byteLength) {
        if (byteLength > 1000){
            return 60;
        }else if (byteLength > 750){
            return 40;
        }else if (byteLength > 500){
            return 20;
        }else {
            return 10;
        }
    }
    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.ImagePicker.
        return "ImagePicker";
    }
}

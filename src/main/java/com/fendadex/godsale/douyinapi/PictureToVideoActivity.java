/*
 * Turns a list of image URLs into one video with ffmpeg and hands the result back to the caller,
 * showing only a translucent screen. onCreate first resets the temp directory and copies the
 * background music into it, then loads every URL with Glide. Each saved or failed picture advances
 * saveCount, and the last one triggers handlePhoto. FFmpegHandler reports back through mHandler;
 * message 1112 ends the activity with result 1010 and the temp directory as "path", which
 * DouYinSharkModule then uploads. The reset must come before the loads, since it deletes
 * everything in that directory.
 */
package com.fendadex.godsale.douyinapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fendadex.godsale.ffmpeg.FFmpegHandler;
import com.fendadex.godsale.ffmpeg.FFmpegUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PictureToVideoActivity extends Activity {
    private FileOutputStream out;
    private FFmpegHandler ffmpegHandler;
    private String sdCardDir;
    private static final String PATH = Environment.getExternalStorageDirectory().getPath();
    private static final String TAG = "PictureToVideoActivity";
    /**
     * Created without a Looper argument while the activity is built on the main thread, so
     * FFmpegHandler's messages are handled there. Message 1002 carries progress in arg1 and
     * duration in arg2; only 1112 ends the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    int progress = msg.arg1;
                    int duration = msg.arg2;
                    Log.d(TAG, "====handleMessage progress : " + progress);
                    Log.d(TAG, "====handleMessage duration : " + duration);
                    break;
                case 1112:
                    Log.d(TAG, "====handleMessage finish : ");
                    Intent intent = new Intent();
                    // saveBgm sets sdCardDir in onCreate, so it is <PATH>/temp/ with a trailing
                    // slash.
                    intent.putExtra("path",sdCardDir);
                    setResult(1010,intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * 删除指定文件夹下所有文件
     *
     * @param dir 文件夹
     */
    public static void deleteDirWihtFile(File dir) {
        // Deletes depth first: files, then subdirectories by recursion, then the now-empty
        // directory itself. A missing path or a plain file is left alone.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWihtFile(file);
            }
        }

        dir.delete();
    }

    private void handlePhoto(String path){
        List<String> commands = new ArrayList<>();
        // The video is written into the same directory as the frames; with "<PATH>/temp/" that is
        // "<PATH>/temp/combineVideo.mp4", the name DouYinSharkModule uploads.
        String command = FFmpegUtil.pictureToVideo(path,1,path + "combineVideo.mp4");
        commands.add(command);
        if(ffmpegHandler != null){
            ffmpegHandler.executeFFmpegCmds(commands);
        }
    }

    /**
     * Detection is by the last three characters and is case-sensitive, so ".GIF" takes the bitmap
     * path. A URL shorter than three characters throws. For GIFs only the first frame is saved. A
     * failed load saves nothing but still counts, so the others still make the video.
     */
    private void initPicture(String url,int index,int count){
        Glide.get(this).clearMemory();
        if(url.substring(url.length() - 3) .equals("gif")){
            Glide.with(this).asGif().load(url).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    Bitmap firstFrame = resource.getFirstFrame();//得到gif第一帧的bitmap
                    // Glide calls these targets on the main thread, so saveBitmap and
                    // countFailedPicture never update saveCount at the same time.
                    saveBitmap(firstFrame, "img" + index + ".jpg", count);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    countFailedPicture(count);
                }
            });
        }else{
            Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    countFailedPicture(count);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    saveBitmap(resource, "img" + index + ".jpg", count);
                }
            });
        }
    }

    private void saveBgm(){
        try {
            sdCardDir = PATH + "/temp/";
            File tempDir = new File(sdCardDir);
            if(tempDir.exists()){
                // Clearing first removes frames and any video left by an earlier run, so they
                // cannot mix with this batch. mkdirs then recreates the empty directory.
                deleteDirWihtFile(tempDir);
            }
            tempDir.mkdirs();
            // The asset is copied in 1024-byte chunks as bgm.mp3, beside the frames.
            try (InputStream inputStream = this.getAssets().open("zhidaoshijiejintou.mp3");//文件名
                 FileOutputStream fileOutputStream = new FileOutputStream(new File(sdCardDir,"bgm.mp3"))) {
                byte[] buffer = new byte[inputStream.available()];
                Log.d("aa",new String(buffer));
                byte[] readBuffer = new byte[1024];
                int count = 0;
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that it applies to the layout.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(com.fendadex.godsale.R.layout.activity_picture_to_video);
        ffmpegHandler = new FFmpegHandler(mHandler);
        saveBgm();
        String imgUrlJson = getIntent().getStringExtra("imgUrl");
        Log.d(TAG, "initImgUrl: " + imgUrlJson);
        try {
            // imgUrl holds a JSON array string. Invalid JSON is only logged, and no picture is
            // loaded.
            JSONArray jsonArray = new JSONArray(imgUrlJson);
            for (int i = 0 ;i <jsonArray.length(); i++){
                Log.d(TAG, "initImgUrl: " + jsonArray.getString(i));
            }
            List<String> imgUrls = new ArrayList<>();
            for (int i = 0 ;i <jsonArray.length(); i++){
                // Empty entries are dropped before counting, so count is the number of usable
                // URLs. For ["a.jpg","","b.gif"] the list holds two URLs, indexes 0 and 1 give
                // img0.jpg and img1.jpg, and count is 2.
                if(!TextUtils.isEmpty(jsonArray.getString(i))){
                    imgUrls.add(jsonArray.getString(i));
                }
            }
            int index = 0;
            for (int i = 0; i < imgUrls.size(); i++){
                if (!TextUtils.isEmpty(imgUrls.get(i))) {
                    Log.d(TAG, "initImgUrl url: " + imgUrls.get(i));
                    Log.d(TAG, "initImgUrl count: " + index);
                    Log.d(TAG, "initImgUrl img.size(): " + imgUrls.size());
                    initPicture(imgUrls.get(i),index,imgUrls.size());
                    index++;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Files with the same name are overwritten. saveCount starts at 0 and is compared before it
     * increments. With count 3, the third save sees saveCount 2 == 3 - 1 and starts handlePhoto.
     * A picture that cannot be written still counts, so the others still make the video.
     */
    public void saveBitmap(Bitmap bm, String picName, int count){
        // This local shadows the field and holds the same value, <PATH>/temp/.
        String sdCardDir = PATH + "/temp/";
        try {
            File f = new File(sdCardDir, picName);
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "saveBitmap: "+ (count - 1) + "  " +saveCount);
        if((count - 1) == saveCount){
            Log.d(TAG, "====saveBitmap: 保存完成");
            handlePhoto(sdCardDir);
        }

        saveCount ++;
    }

    /** A picture that failed to load counts like a saved one, so the others still make the video. */
    private void countFailedPicture(int count){
        if((count - 1) == saveCount){
            handlePhoto(PATH + "/temp/");
        }
        saveCount ++;
    }

    /**
     * One counter per activity instance, shared by saveBitmap and countFailedPicture, so each
     * launch starts a new batch at 0.
     */
    private int saveCount = 0;

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

}

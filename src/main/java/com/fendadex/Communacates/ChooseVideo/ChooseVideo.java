package com.fendadex.Communacates.ChooseVideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.alibaba.sdk.android.oss.OSS;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fendadex.util.PermissonUtil;
import com.yalantis.ucrop.UCrop;

public class ChooseVideo extends ReactContextBaseJavaModule {

    /**
     * Promise of the latest chooseVideo call; each call replaces it.
     */
    public Promise videoPromis = null;

    public int count = 1;
    public int ucropCount = 1;
    public ReactApplicationContext context;
    private OSS oss;
    private boolean isNeedCut = false;
    private boolean isVideo = false;
    private String bucketNameImg = "hbsj-test";
    public ChooseVideo(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        reactContext.addActivityEventListener(onActivityListener);
    }

    /**
     * Returns the DATA column of the first matching row, or null when the query gives no cursor or
     * no rows; the cursor is closed whenever one is returned.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getReactApplicationContext().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(getReactApplicationContext(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form "video:42", so split(":")[1] gives "42" and the
                // selection becomes "_id=42" against the external video table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Video.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The downloads id is parsed as a long; a non-numeric id throws
                // NumberFormatException, which the listener catches and answers with
                // "RESULT_ERROR_VIDEO".
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    @ReactMethod
    public void chooseVideo(boolean isNeedCut, Promise promise) {
        count = 1;
        ucropCount = 1;
        videoPromis = promise;
        this.isNeedCut = isNeedCut;
        isVideo = true;
        // From API 23, if camera permission is missing, it is requested and the call resolves
        // "RESULT_CANCELED" at once; JavaScript must call again after the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean havePermission = PermissonUtil.checkCameraPemission(getReactApplicationContext());
            if (!havePermission) {
                PermissonUtil.requestCameraPemission(getCurrentActivity());
                isVideo = false;
                videoPromis.resolve("RESULT_CANCELED");
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        // The result returns through onActivityListener under request code OPRNVIDEO.
        getCurrentActivity().startActivityForResult(intent, OPRNVIDEO);

    }
    public static final int OPRNVIDEO = 30003;

    private final ActivityEventListener onActivityListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            //根据返回码不同的第一事件处理
            if(isVideo && requestCode == OPRNVIDEO){
                isVideo = false;
                if (resultCode == Activity.RESULT_OK && count == 1) {
                    try {
                        if (data.getData() != null) {
                            String videoPath = handleImageOnKitKat(data);
                            videoPromis.resolve(videoPath == null ? "RESULT_ERROR_VIDEO" : "file://"+videoPath);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        videoPromis.resolve("RESULT_ERROR_VIDEO");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Checked for null because a cancel can arrive before any promise was stored.
                    if (videoPromis != null) {
                        videoPromis.resolve("RESULT_CANCELED");
                    }
                } else if (requestCode == UCrop.RESULT_ERROR) {
                	Throwable error = UCrop.getError(data);
                }
            }
            // Always passes the event on to the base listener, whether or not it was handled here.
            super.onActivityResult(activity, requestCode, resultCode, data);
        }
    };

    @Override
    public String getName() {
        return "ChooseVideo";
    }


}

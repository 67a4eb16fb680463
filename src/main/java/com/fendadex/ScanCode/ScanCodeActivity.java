/*
 * Runs a one-shot barcode scan screen: the ZXingView camera view reports decoded text back through
 * the QRCodeView.Delegate callbacks. On the first successful decode the screen vibrates, plays the
 * completion tone, returns the text with its spaces removed under the "result" extra with result
 * code 1002, and closes. Spotting starts in onStart and the camera stops in onStop. The tone
 * player is fetched in onResume and released in both onStop and onDestroy, so it is fetched again
 * on every resume.
 */
package com.fendadex.ScanCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fendadex.ScanCode.core.QRCodeView;
import com.fendadex.ScanCode.zxing.ZXingView;
import com.fendadex.godsale.R;
import com.fendadex.godsale.pda.MusicPlayerUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ScanCodeActivity extends AppCompatActivity implements QRCodeView.Delegate {
    private final static String TAG = ScanCodeActivity.class.getSimpleName();
    /**
     * Null until the first onResume, or if getInstance threw; the release calls check for null
     * first.
     */
    private MusicPlayerUtil playMedia;//静音扫描完成自定义提示音

    private ZXingView mZXingView;
    private RelativeLayout re_colose;
    private Button btn_light;
    /**
     * Starts off and changes only through the light button, so it records whether openFlashlight
     * or closeFlashlight was called last.
     */
    private boolean isLightOn = false;

    /**
     * 震动
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }

    //设置退出动画
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the exit animation replaces the default transition.
        overridePendingTransition(R.anim.view_stay, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        re_colose = findViewById(R.id.re_colose);
        btn_light = findViewById(R.id.btn_light);
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        btn_light.setOnClickListener(v -> {
            if (isLightOn) {
                mZXingView.closeFlashlight();
                isLightOn = false;
            } else {
                mZXingView.openFlashlight();
                isLightOn = true;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        re_colose.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        // Errors from releasing the player are swallowed so that super.onDestroy() still runs.
        try {
            if (playMedia != null)
                playMedia.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fetched again on each resume because onStop releases it.
            playMedia = MusicPlayerUtil.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();//增加震动效果
        try {
            if (playMedia != null) {
                playMedia.play();
            }
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        // A null or empty result passes through unchanged. Otherwise the text is trimmed and every
        // space character is removed, so " 69 01 23 " becomes "690123".
        intent.putExtra("result", TextUtils.isEmpty(result) ? result : result.trim().replaceAll(" ", ""));
        // The caller receives code 1002 together with the cleaned text.
        this.setResult(1002, intent);
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // 显示扫描框，并开始识别
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // 关闭摄像头预览，并且隐藏扫描框
        mZXingView.stopCamera();
        try {
            if (playMedia != null)
                playMedia.release();
        } catch (Exception e) {
        }
        super.onStop();

    }


}

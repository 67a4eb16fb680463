/*
 * Owns the camera and a full-size SurfaceView. startSpot opens the camera once, starts its preview
 * and asks for a single frame. onPreviewFrame reports brightness and calls the subclass's
 * processData, then either asks for the next frame or stops spotting and reports the text to the
 * Delegate. stopCamera must run before the view goes away so that the camera is released.
 */
package com.fendadex.ScanCode.core;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Camera preview that hands preview frames to {@link #processData} while spotting. Spotting stops
 * after a success until startSpot is called again; the camera keeps previewing meanwhile.
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private static final int DARK_LUMINANCE = 60;

    /**
     * Null whenever the camera is closed; stopCamera clears it before release, so a late frame
     * from the old camera fails the camera != mCamera check.
     */
    protected Camera mCamera;
    private final SurfaceView mSurfaceView;
    private Delegate mDelegate;
    private boolean mSpotting;
    /**
     * Last reported darkness, starting false: a first bright frame reports nothing, and a first
     * dark one reports true.
     */
    private boolean mIsDark;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        // Lets surfaceCreated attach the preview when the surface appears after the camera was
        // opened.
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes one luminance plane (NV21 starts with width x height Y bytes); null when nothing is found.
     */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Opens the camera if needed, starts its preview and decodes frames until one succeeds. */
    public void startSpot() {
        // With the camera already open only spotting is re-armed, so a call after a success
        // resumes decoding without reopening.
        if (mCamera == null) {
            try {
                // Camera.open() returns null on a device without a back-facing camera, hence the
                // null check besides the catch.
                mCamera = Camera.open();
            } catch (Exception e) {
                mCamera = null;
            }
            if (mCamera == null) {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeOpenCameraError();
                }
                return;
            }
            try {
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
                // Only the on-screen picture turns; frame bytes stay in sensor orientation, which
                // ZXingView's quarter-turn retry covers.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mCamera.setDisplayOrientation(90);
                }
                Surface surface = mSurfaceView.getHolder().getSurface();
                // If the surface is not valid yet, surfaceCreated attaches it later.
                if (surface != null && surface.isValid()) {
                    mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                }
                mCamera.startPreview();
            } catch (Exception e) {
                // Releases the half-set-up camera so that the next startSpot retries from
                // Camera.open().
                stopCamera();
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeOpenCameraError();
                }
                return;
            }
        }
        mSpotting = true;
        // One-shot: exactly one frame is delivered per arming, so the next frame is requested only
        // after the previous one was processed.
        mCamera.setOneShotPreviewCallback(this);
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopCamera() {
        mSpotting = false;
        if (mCamera != null) {
            Camera camera = mCamera;
            // Cleared before teardown so that frames still in flight are rejected by
            // onPreviewFrame.
            mCamera = null;
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
            }
            camera.release();
        }
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Does nothing while the camera is closed; failures such as an unsupported mode are ignored.
     */
    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
        }
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * The guard drops frames while not spotting, frames from a released camera, and short buffers:
     * a 640x480 preview needs at least 307200 bytes, the full Y plane that both readers use.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive on the thread that opened the camera (the main thread).
        if (!mSpotting || camera != mCamera || data == null || data.length < mPreviewWidth * mPreviewHeight) {
            return;
        }
        reportBrightness(data);
        String result = processData(data, mPreviewWidth, mPreviewHeight);
        // A miss re-arms the one-shot callback, but only if stopCamera has not closed the camera
        // meanwhile.
        if (result == null) {
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
            return;
        }
        // Success does not re-arm, so no frames are decoded until startSpot is called again.
        mSpotting = false;
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    private void reportBrightness(byte[] data) {
        int pixels = mPreviewWidth * mPreviewHeight;
        long sum = 0;
        int count = 0;
        // Samples every 10th Y byte: 640x480 gives 30720 samples, and the frame is dark when their
        // mean is below 60; the delegate hears only changes.
        for (int i = 0; i < pixels; i += 10) {
            sum += data[i] & 0xff;
            count++;
        }
        boolean isDark = count > 0 && sum / count < DARK_LUMINANCE;
        if (isDark != mIsDark) {
            mIsDark = isDark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(isDark);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}

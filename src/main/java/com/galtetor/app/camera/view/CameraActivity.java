/*
 * Shows a full-screen camera screen and forwards its buttons and gestures to a presenter. The
 * presenter calls back the view methods here to show or hide controls, hand over the Camera and
 * play a shutter flash. onCreate builds the presenter from the manifest and album ids in the
 * launching intent. The presenter is then started in onResume and paused in onPause. Touches on
 * the preview go through a tap detector and, once the presenter turns zoom on, also through a
 * pinch detector; both end in presenter calls.
 */
package com.galtetor.app.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetor.app.R;
import com.galtetor.app.camera.widget.CameraPreviewView;

import unnamed.CameraController2;
import unnamed.CameraTouchListener;
import unnamed.CameraView;
import unnamed.LockScreenActivity;

public class CameraActivity extends LockScreenActivity implements CameraView {
    @Bind(R.id.camera_preview_container) FrameLayout mCameraPreviewContainer;
    @Bind(R.id.camera_preview) CameraPreviewView mCameraPreview;
    @Bind(R.id.shutter) View mShutter;
    @Bind(R.id.facing) ImageButton mFacingToggle;
    @Bind(R.id.flash) ImageView mFlashToggle;
    @Bind(R.id.capture) ImageView mCaptureButton;
    @Bind(R.id.done) TextView mDoneButton;

    private CameraController2 presenter;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Set only through setZoomEnabled; while it is false, pinch gestures are not fed to the scale
     * detector.
     */
    private boolean zoomEnabled;

    /**
     * The extra keys must match the ones read back with getArgument in onCreate.
     */
    public static Intent createIntent(Context context, String manifestId, String albumId) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("MANIFEST_ID", manifestId);
        intent.putExtra("ALBUM_ID", albumId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to the device's natural orientation and ignores the rotation sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // The annotated fields are null until this call, so every use of the bound views must come
        // after it.
        ButterKnife.bind(this);

        // Created once here, so a single presenter lives for the whole activity and is only
        // started and paused as it resumes and pauses.
        presenter = new CameraController2(this, this,
                (String) getArgument("MANIFEST_ID"),
                (String) getArgument("ALBUM_ID"));

        gestureDetector = new GestureDetector(this, new TapGestureListener());
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        zoomEnabled = false;

        mCameraPreview.setOnTouchListener(CameraTouchListener.create(this));
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (zoomEnabled) {
            // Both detectors get every event. The results are stored before they are combined, so
            // short-circuit evaluation never skips the tap detector after the scale detector has
            // consumed the event.
            boolean scale = scaleDetector.onTouchEvent(event);
            boolean tap = gestureDetector.onTouchEvent(event);
            return scale || tap;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void setSwitchEnabled(boolean isEnabled) {
        // Hidden with GONE, so the facing button gives up its layout space.
        if (isEnabled) {
            mFacingToggle.setVisibility(View.VISIBLE);
        } else {
            mFacingToggle.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFlashEnabled(boolean isEnabled) {
        if (isEnabled) {
            mFlashToggle.setVisibility(View.VISIBLE);
        } else {
            // Hidden with INVISIBLE, unlike the facing button, so the flash button keeps its place
            // in the layout.
            mFlashToggle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setFocusEnabled(boolean enabled) {
        if (enabled) {
            mFlashToggle.setImageResource(R.drawable.ic_camera_auto);
        } else {
            mFlashToggle.setImageResource(R.drawable.ic_camera_flash);
        }

    }

    @Override
    public void setZoomEnabled(boolean isEnabled) {
        zoomEnabled = isEnabled;
    }

    @Override
    public void setCamera(Camera camera) {
        mCameraPreview.setCamera(camera);
    }

    @Override
    public void setShutterEnabled(boolean isEnabled) {
        mCaptureButton.setEnabled(isEnabled);
    }

    @Override
    public void showPreview() {
        // Resetting to transparent first lets a repeated call replay the full fade.
        mShutter.clearAnimation();
        mShutter.setAlpha(0f);
        mShutter.setVisibility(View.VISIBLE);
        // The overlay fades from 0 to full opacity over 125 ms at a constant rate and is then
        // removed with GONE, which gives a brief flash.
        mShutter.animate()
                .alpha(1.0f)
                .setInterpolator(new LinearInterpolator())
                .setDuration(125)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mShutter.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    @Override
    public void showMessage(int message) {
        // message is a string resource id, not text.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.facing)
    public void onFacingSwapped() {
        presenter.toggleCamera();
    }

    @OnClick(R.id.flash)
    public void onFlashToggle() {
        // The flash button asks the presenter to refresh the controls instead of switching the
        // flash here.
        presenter.refreshControls();
    }

    @OnClick(R.id.capture)
    public void onCaptureClick() {
        presenter.capture();
    }

    @OnClick(R.id.done)
    public void onDoneClick() {
        finish();
    }


    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on the down event makes the detector report the event as handled, so the
         * rest of the gesture keeps arriving and taps and double taps can be recognised.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            presenter.resetFocus();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            presenter.stepZoom();
            return true;
        }
    }

    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Returning true lets the detector go on to deliver onScale events for this gesture.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The span change in pixels since the last event is divided by 10. Spreading the
            // fingers by 30 pixels calls setZoom(3.0), and pinching in by 30 calls setZoom(-3.0).
            float diffSpan = scaleGestureDetector.getCurrentSpan() - scaleGestureDetector.getPreviousSpan();
            presenter.setZoom(diffSpan / 10);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

        }
    }
}

/*
 * Shows a camera preview on a surface and resizes itself to match the preview's aspect ratio.
 * setCamera may arrive before or after the surface exists. If the surface is already ready the
 * preview starts at once; otherwise surfaceCreated starts it later. surfaceChanged restarts the
 * preview on the same holder, and surfaceDestroyed stops it and releases the camera, so the view
 * ends up owning whatever camera it was given.
 */
package com.galtetor.app.camera.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import unnamed.Logger;

public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Set in surfaceCreated; it lets setCamera start a preview on a surface that already exists.
     */
    private boolean surfaceReady;

    public CameraPreviewView(Context context) {
        super(context);
        init();
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called when the object is being created.
     */
    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        surfaceReady = false;
    }

    /**
     * Sets the camera to be used for the preview.
     *
     * @param camera Camera to be used.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;

        // Ensure the shutter sound is disabled.
        if (this.camera != null && Build.VERSION.SDK_INT >= 17) {
            this.camera.enableShutterSound(false);
        }

        // Both ratios divide the long side by the short side, so orientation does not affect them.
        // The view's long side is scaled by their quotient and its short side is kept. For a
        // 640x480 preview in a 1920x1080 view, 1.333 / 1.778 = 0.75, which gives 1440x1080.
        if (this.camera != null) {
            Camera.Size size = this.camera.getParameters().getPreviewSize();
            float cRatio = (float)Math.max(size.width, size.height) /
                    (float)Math.min(size.width, size.height);

            float lRatio = (float)Math.max(getMeasuredWidth(), getMeasuredHeight()) /
                    (float)Math.min(getMeasuredWidth(), getMeasuredHeight());

            float ratio = cRatio / lRatio;

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // When the width is the long side, or the view is square, the width is scaled; a
            // portrait view scales its height instead.
            if (getMeasuredWidth() == Math.max(getMeasuredWidth(), getMeasuredHeight())) {
                layoutParams.width = (int)(Math.max(getMeasuredWidth(), getMeasuredHeight()) * ratio);
                layoutParams.height = Math.min(getMeasuredWidth(), getMeasuredHeight());
            } else {
                layoutParams.width = Math.min(getMeasuredWidth(), getMeasuredHeight());
                layoutParams.height = (int)(Math.max(getMeasuredWidth(), getMeasuredHeight()) * ratio);
            }
            setLayoutParams(layoutParams);
        }

        // Start the preview right away if the surface already exists.
        if (surfaceReady) {
            // Called directly, so the same start path runs whether the camera or the surface
            // arrives last.
            surfaceCreated(getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                // Uses the holder stored in init, which is this view's own holder.
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
            } catch (IOException e) {
                Logger.error(e, "Unable to set camera preview");
            } catch (RuntimeException e) {
                Logger.error("Attempting to use camera after it has been released");
            }
        }
    }

    /**
     * Called if something changed, like the display orientation.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Without a surface there is nothing to restart.
        if (this.holder.getSurface() == null) {
            return;
        }

        // Stop preview before making changes.
        try {
            // The preview is stopped before the display is set and started again; any failure in
            // these steps is only logged.
            if (camera != null) {
                camera.stopPreview();

                // Restart the preview on the current surface.
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
            }
        } catch (Throwable t) {
            Logger.error(t, "Error starting preview");
        }
    }

    /**
     * Stops the preview and releases the camera when the surface is destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } catch (Throwable t) {
                Logger.error(t, "Couldn't destroy preview surface");
            } finally {
                // release runs even if stopping failed. camera is cleared in the inner finally, so
                // later callbacks and setCamera see no camera, and the released instance is never
                // touched here again.
                try {
                    camera.release();
                } catch (Throwable ignored) {
                    // Intentionally ignored
                } finally {
                    camera = null;
                }
            }
        }
    }
}

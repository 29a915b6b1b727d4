package com.galtetor.app.thirdparty.opencv;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import unnamed.CameraController;
import unnamed.CameraPreviewView2;
import unnamed.Logger;

/**
 * Camera preview of the document scanner: takes the frames of the camera opened by a
 * {@link CameraController}, hands each one to the listener as an OpenCV frame and draws what the
 * listener returns (see {@link CameraPreviewView2#deliverFrame}).
 * <p>
 * The camera belongs to the controller: this view only starts and stops the preview and its frame
 * callbacks, it never opens or releases the camera.
 */
public class OpenCvSurfaceView extends CameraPreviewView2 {
    // Texture name for the hidden preview target; the frames are drawn by deliverFrame instead.
    private static final int PREVIEW_TEXTURE_NAME = 10;

    private CameraController cameraController;
    private Camera previewCamera;
    private SurfaceTexture previewTexture;
    private HandlerThread frameThread;
    private Handler frameHandler;
    private Mat yuvFrame;
    private PreviewFrame frame;

    public OpenCvSurfaceView(Context context, int cameraIndex) {
        super(context, cameraIndex);
    }

    public OpenCvSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraController(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    @Override
    public boolean connectCamera(int width, int height) {
        final Camera camera = cameraController != null ? cameraController.getCamera() : null;
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            Camera.Size size = camera.getParameters().getPreviewSize();
            frameWidth = size.width;
            frameHeight = size.height;

            // Frames come in sensor orientation; they are turned to match the screen when drawn.
            Integer required = cameraController.getRequiredRotation();
            rotation = required != null ? required : 0;
            boolean rotated = rotation == 90 || rotation == 270;
            int shownWidth = rotated ? frameHeight : frameWidth;
            int shownHeight = rotated ? frameWidth : frameHeight;
            if (width > 0 && height > 0) {
                scale = Math.min((float) width / shownWidth, (float) height / shownHeight);
            } else {
                scale = 0;
            }
            if (fpsMeter != null) {
                fpsMeter.setResolution(frameWidth, frameHeight);
            }
            allocateBuffers();

            yuvFrame = new Mat(frameHeight + frameHeight / 2, frameWidth, CvType.CV_8UC1);
            frame = new PreviewFrame(yuvFrame, frameWidth, frameHeight);

            frameThread = new HandlerThread("OpenCvSurfaceView");
            frameThread.start();
            frameHandler = new Handler(frameThread.getLooper());

            int bufferSize = frameWidth * frameHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] data, final Camera cam) {
                    final Handler handler = frameHandler;
                    if (handler == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PreviewFrame current = frame;
                            if (current != null) {
                                current.yuv.put(0, 0, data);
                                deliverFrame(current);
                            }
                            // The buffer goes back to the camera only once the frame is done, so
                            // frames arriving meanwhile are dropped.
                            cam.addCallbackBuffer(data);
                        }
                    });
                }
            });

            previewTexture = new SurfaceTexture(PREVIEW_TEXTURE_NAME);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
            previewCamera = camera;
            return true;
        } catch (Exception e) {
            Logger.e(e, "Could not start the camera preview");
            return false;
        }
    }

    @Override
    public void disconnectCamera() {
        Camera camera = previewCamera;
        previewCamera = null;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
            } catch (RuntimeException e) {
                // The controller may have released the camera already.
                Logger.w(e, "Could not stop the camera preview");
            }
        }
        final HandlerThread thread = frameThread;
        frameThread = null;
        frameHandler = null;
        if (thread != null) {
            thread.quitSafely();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (frame != null) {
            frame.release();
            frame = null;
        }
        if (yuvFrame != null) {
            yuvFrame.release();
            yuvFrame = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    /**
     * One NV21 preview frame: the gray image is the luma plane, rgba is converted on request.
     */
    private static class PreviewFrame implements CameraPreviewView2.Frame {
        final Mat yuv;
        private final Mat rgba = new Mat();
        private final int width;
        private final int height;

        PreviewFrame(Mat yuv, int width, int height) {
            this.yuv = yuv;
            this.width = width;
            this.height = height;
        }

        @Override
        public Mat rgba() {
            Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
            return rgba;
        }

        @Override
        public Mat gray() {
            return yuv.submat(0, height, 0, width);
        }

        void release() {
            rgba.release();
        }
    }
}

package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import timber.log.Timber;

/**
 * Takes a photo with the front camera when an unlock attempt fails. The preview goes to the lock
 * screen's (invisible) surface view; the photo is saved as a JPEG file and its path handed to the
 * PathCallback that asked for it.
 */
public class CameraCapture implements SurfaceHolder.Callback {
    public interface PathCallback {
        void onPathReady(String photoPath);
    }

    private final File photoDirectory;
    private final SurfaceView surfaceView;
    private final ExecutorService cameraThread = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean previewReady = false;
    private String photoPath;
    private PathCallback pathCallback;
    private Future<?> pendingTask;

    public CameraCapture(Context context, SurfaceView surfaceView) {
        this.photoDirectory = new File(context.getFilesDir(), "breakins");
        this.surfaceView = surfaceView;
    }

    /**
     * Starts following the surface; photos are taken only once its surface exists.
     */
    public void markPreviewReady() {
        if (surfaceView == null) {
            return;
        }
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            previewReady = true;
        }
    }

    /**
     * Takes a photo in the background. Does nothing when there is no front camera or surface.
     */
    public synchronized void startCapture() {
        if (!previewReady || pendingTask != null) {
            return;
        }
        photoPath = null;
        pendingTask = cameraThread.submit(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        });
    }

    /**
     * Asks for the path of the photo being taken; the callback runs on the main thread once the
     * file is written, or at once if it already is.
     */
    public synchronized void requestOutputPath(PathCallback callback) {
        // With no surface no photo is taken: the attempt is reported at once, without a path.
        if (photoPath != null || (!previewReady && pendingTask == null)) {
            deliver(callback, photoPath);
        } else {
            pathCallback = callback;
        }
    }

    /**
     * Replaces the capture in progress with task; null stops capturing, reports a waiting attempt
     * without a photo and releases the camera.
     */
    public synchronized void enqueueTask(Runnable task) {
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        if (task == null) {
            if (pathCallback != null) {
                deliver(pathCallback, null);
            }
            pathCallback = null;
            if (surfaceView != null) {
                surfaceView.getHolder().removeCallback(this);
            }
            cameraThread.execute(new Runnable() {
                @Override
                public void run() {
                    releaseCamera();
                }
            });
        } else {
            pendingTask = cameraThread.submit(task);
        }
    }

    private void capture() {
        int front = findFrontCamera();
        if (front < 0) {
            finishCapture(null);
            return;
        }
        try {
            camera = Camera.open(front);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera c) {
                    cameraThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            finishCapture(save(data));
                            releaseCamera();
                        }
                    });
                }
            });
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Could not take a break-in photo");
            releaseCamera();
            finishCapture(null);
        }
    }

    private String save(byte[] jpeg) {
        if (jpeg == null || (!photoDirectory.isDirectory() && !photoDirectory.mkdirs())) {
            return null;
        }
        File file = new File(photoDirectory, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Timber.e(e, "Could not save a break-in photo");
            return null;
        }
    }

    private void finishCapture(String path) {
        PathCallback callback;
        synchronized (this) {
            pendingTask = null;
            photoPath = path;
            callback = pathCallback;
            pathCallback = null;
        }
        // Without a photo the attempt is still reported, with no path.
        if (callback != null) {
            deliver(callback, path);
        }
    }

    private void deliver(final PathCallback callback, final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPathReady(path);
            }
        });
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewReady = false;
    }
}

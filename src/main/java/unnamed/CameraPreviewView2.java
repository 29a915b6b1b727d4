/*
 * Keeps a camera connected only while the view is enabled, its surface is ready and it is visible,
 * and paints processed frames onto that surface. enableView, disableView and the surface callbacks
 * each change one flag under a shared lock and then call updateState, which runs the exit and
 * enter steps only when the combined flags flip the state. Subclasses provide connectCamera and
 * disconnectCamera. deliverFrame writes into the bitmap and Mat that allocateBuffers sizes from
 * frameWidth, frameHeight and rotation, so those values must be set and allocateBuffers called
 * before frames arrive. Each frame goes through the listener, is rotated, is converted to a bitmap
 * and is drawn centered.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.opencv.android.OpenCvR;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

/** 
 * This is a basic class, implementing the interaction with Camera and OpenCV library.
 * The main responsibility of it is to control when camera can be enabled and process the frame
 * and deliver it on screen with the scale of your choice.
 */
public abstract class CameraPreviewView2 extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Camera to open. It is -1 unless the constructor, the layout attribute or setCameraIndex sets
     * it; this class only stores it.
     */
    protected int cameraIndex = -1;

    /**
     * Frame size in pixels. Nothing here assigns it, but allocateBuffers, enableFpsMeter and
     * onCameraViewStarted all read it.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * Rotation in degrees. Only 90 and 270 swap the bitmap's dimensions, and any non-zero value
     * makes deliverFrame rotate by its negative.
     */
    public Integer rotation = 0;

    public FrameRateMeter fpsMeter = null;

    private final Object lock = new Object();
    protected boolean enabled;
    private boolean surfaceReady;

    // 0: camera stopped, 1: camera started
    private int cameraState = 0;
    
    /**
     * A value of 0 draws the bitmap at its own pixel size; any other value scales it.
     */
    public float scale = 0;
    protected int surfaceWidth;
    protected int surfaceHeight;

    /**
     * Copied into an adapter only at the moment a CameraListener is set, so later changes do not
     * reach that adapter.
     */
    protected int frameFormat = CameraListenerAdapter.RGBA;

    private CameraListener2 cameraListener;
    
    private Bitmap frameBitmap;
    private Mat rotatedMat;

    public CameraPreviewView2(Context context, int cameraIndex) {
        super(context);
        this.cameraIndex = cameraIndex;
        getHolder().addCallback(this);
        surfaceWidth = -1;
        surfaceHeight = -1;
    }

    public CameraPreviewView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 enables the FPS meter, at a 0 by 0 resolution because no frame size is known
        // yet. Index 1 gives the camera index.
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, OpenCvR.styleable.CameraBridgeViewBase);
        if (styledAttrs.getBoolean(0, false))
            enableFpsMeter();

        this.cameraIndex = styledAttrs.getInt(1, -1);

        getHolder().addCallback(this);
        surfaceWidth = -1;
        surfaceHeight = -1;
        styledAttrs.recycle();
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    /**
     * The first call marks the surface ready. Later calls, such as after a resize, drop readiness
     * and raise it again so a running camera is closed and reopened at the view's new size; a
     * ready-to-ready update would skip that.
     */
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        synchronized(lock) {
            if (!surfaceReady) {
                surfaceReady = true;
                updateState();
            } else {
                surfaceReady = false;
                updateState();

                surfaceReady = true;
                updateState();
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        /* Do nothing. Wait until surfaceChanged delivered */
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized(lock) {
            surfaceReady = false;
            updateState();
        }
    }

    public void enableView() {
        synchronized (lock) {
            enabled = true;
            updateState();
        }
    }

    public void disableView() {
        synchronized (lock) {
            enabled = false;
            updateState();
        }
    }
    
	/**
	 * The meter is created once, with the frame size of that moment; later calls do nothing.
	 */
	public void enableFpsMeter() {
		if (fpsMeter == null) {
			fpsMeter = new FrameRateMeter();
			fpsMeter.setResolution(frameWidth, frameHeight);
		}
	}
    
    public void setCvCameraViewListener(CameraListener2 listener) {
        cameraListener = listener;
    }
    
    /**
     * Wraps the single-Mat listener and fixes its frame format to frameFormat's current value.
     */
    public void setCvCameraViewListener(CameraListener listener) {
    	CameraListenerAdapter adapter = new CameraListenerAdapter(listener);
    	adapter.setFrameFormat(frameFormat);
    	cameraListener = adapter;
    }
    
    /**
     * Callers hold lock. With enabled true, a ready surface and VISIBLE, nextState 1 differs from
     * 0, so exitState(0) runs, cameraState becomes 1 and enterState(1) opens the camera. Unchanged
     * flags do nothing.
     */
    private void updateState() {
        final int nextState = isReady() ? 1 : 0;
        if (nextState != cameraState) {
            exitState(cameraState);
            cameraState = nextState;
            enterState(cameraState);
        }
    }

    /**
     * Visibility is read only when another trigger calls updateState.
     */
    private boolean isReady() {
        return (enabled && surfaceReady && getVisibility() == View.VISIBLE);
    }

    /**
     * Connects before notifying, so frame sizes set inside connectCamera are the ones the listener
     * receives.
     */
    private void enterState(int state) {
        switch (state) {
            case 1:
                openCamera();
                if (cameraListener != null) {
                    cameraListener.onCameraViewStarted(frameWidth, frameHeight);
                }
                break;
            case 0:
                stopPreview();
                if (cameraListener != null) {
                    cameraListener.onCameraViewStopped();
                }
                break;
        }
    }

    /**
     * Leaving 1 closes the camera and recycles the bitmap; leaving 0 runs the empty startPreview
     * hook.
     */
    private void exitState(int state) {
        switch (state) {
            case 1:
                closeCamera();
                break;
            case 0:
                startPreview();
                break;
        }
    }

    private void openCamera() {
        // On failure it logs and disconnects to undo any partial setup, but cameraState stays 1.
        if (!connectCamera(getWidth(), getHeight())) {
            Logger.log("Could not connect to camera.");
            disconnectCamera();
        }
    }

    private void closeCamera() {
        disconnectCamera();
        // A recycled bitmap cannot be written, so allocateBuffers must run again before the next
        // deliverFrame.
        if (frameBitmap != null)
        	frameBitmap.recycle();
    }

    private void stopPreview() {}

    private void startPreview() {}

    public abstract boolean connectCamera(int width, int height);
    public abstract void disconnectCamera();

    /**
     * Creates the rotation buffer and the bitmap that frames are drawn into.
     */
    public void allocateBuffers() {
    	rotatedMat = new Mat();
    	// A 640 by 480 frame with rotation 90 gets a 480 by 640 bitmap, which matches the
    	// transposed Mat.
    	frameBitmap = Bitmap.createBitmap(isRotated() ? frameHeight : frameWidth, isRotated() ? frameWidth : frameHeight, Bitmap.Config.ARGB_8888);
    }

    private boolean isRotated() {
    	return rotation == 90 || rotation == 270;
    }
    
    /**
     * Passes the frame to the listener, converts the result to a bitmap and draws it centered on the surface.
     */
    public void deliverFrame(Frame frame){
        final Mat frameMat;
        if (cameraListener != null) {
            // A null result skips drawing for this frame.
            frameMat = cameraListener.onCameraFrame(frame);
        } else {
            frameMat = frame.rgba();
        }
        
        boolean bmpValid = true;
        Bitmap filteredBitmap = null;
        
        if (frameMat != null) {
            try {
            	if(rotation != 0){
            		// The angle is negated: rotation 90 becomes -90, which rotateFrame handles
            		// with a transpose and a horizontal flip.
            		rotateFrame(frameMat, rotatedMat, -(rotation));
                    Utils.matToBitmap(rotatedMat, frameBitmap);            		
            	} else {
                    Utils.matToBitmap(frameMat, frameBitmap);            		
            	}
                filteredBitmap = frameBitmap;
            }
            catch(Exception e) {
                // Logs both sizes and clears bmpValid, so this frame is dropped.
                Logger.e("Mat type: %s", frameMat);
                Logger.e("Bitmap type: %d*%d", frameBitmap.getWidth(), frameBitmap.getHeight());
                Logger.e(e, "Utils.matToBitmap() throws an exception");
                bmpValid = false;
            }
        }
        
        if (bmpValid && filteredBitmap != null) {
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                // Clearing first stops old pixels from showing in the margins around the centered
                // bitmap.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                if (scale !=  0) {
                    // A 640 by 480 bitmap at scale 1.5 on a 1080 by 1920 canvas gives left (1080 -
                    // 960) / 2 = 60 and top (1920 - 720) / 2 = 600, so the rect is 60, 600, 1020,
                    // 1320.
                    canvas.drawBitmap(filteredBitmap, new Rect(0,0,filteredBitmap.getWidth(), filteredBitmap.getHeight()),
                            new Rect((int)((canvas.getWidth() - scale*filteredBitmap.getWidth()) / 2),
                                    (int)((canvas.getHeight() - scale*filteredBitmap.getHeight()) / 2),
                                    (int)((canvas.getWidth() - scale*filteredBitmap.getWidth()) / 2 + scale*filteredBitmap.getWidth()),
                                    (int)((canvas.getHeight() - scale*filteredBitmap.getHeight()) / 2 + scale*filteredBitmap.getHeight())), null);
                } else {
                    // A 480 by 640 bitmap on a 1080 by 1920 canvas lands at 300, 640, 780, 1280. A
                    // bitmap larger than the canvas gets negative offsets and is cropped evenly.
                    canvas.drawBitmap(filteredBitmap, new Rect(0,0,filteredBitmap.getWidth(), filteredBitmap.getHeight()),
                            new Rect((canvas.getWidth() - filteredBitmap.getWidth()) / 2,
                                    (canvas.getHeight() - filteredBitmap.getHeight()) / 2,
                                    (canvas.getWidth() - filteredBitmap.getWidth()) / 2 + filteredBitmap.getWidth(),
                                    (canvas.getHeight() - filteredBitmap.getHeight()) / 2 + filteredBitmap.getHeight()), null);
                }

                if (fpsMeter != null) {
                    fpsMeter.measure();
                    fpsMeter.draw(canvas, 20, 30);
                }
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
    
    public static interface Frame {
    	public Mat rgba();
    	public Mat gray();
    }
    
    /**
     * Java's remainder keeps the sign, so 450 becomes 90. 270 and -90 turn a quarter clockwise, 90
     * and -270 turn counter-clockwise, and ±180 flips both axes. Any other angle, 0 included,
     * leaves destination untouched.
     */
    private static void rotateFrame(Mat source, Mat destination, int angle) {
        int correctedAngle = angle % 360;    // keeps angle value in [-360; 360]
        switch(correctedAngle) {
            case 180:
            case -180:
            	Core.flip(source, destination, -1);
                break;
            case 270:
            case -90:
            	Core.transpose(source, destination);
                Core.flip(destination, destination, 1);
                break;
            case 90:
            case -270:
            	Core.transpose(source, destination);
                Core.flip(destination, destination, 0);
                break;
            case 0:
                break;
        }
    }

    public static interface CameraListener2 {
        Mat onCameraFrame(Frame frame);
        void onCameraViewStarted(int width, int height);
        void onCameraViewStopped();
    }
    
    public static interface CameraListener {
        Mat onCameraFrame(Mat frame);
        void onCameraViewStopped();
        void onCameraViewStarted(int width, int height);
    }

    public class CameraListenerAdapter implements CameraListener2 {
    	
    	private static final int RGBA = 1;
    	private static final int GRAY = 2;

    	private CameraListener listener;
    	private int frameFormat = RGBA;
    	
    	public CameraListenerAdapter(CameraListener listener) {
    		this.listener = listener;
    	}

		@Override
		public void onCameraViewStarted(int width, int height) {
			listener.onCameraViewStarted(width, height);
		}

		@Override
		public void onCameraViewStopped() {
			listener.onCameraViewStopped();
		}

		/**
		 * Format 1 passes rgba() and 2 passes gray(). Any other value logs and returns null, which
		 * deliverFrame treats as nothing to draw.
		 */
		@Override
		public Mat onCameraFrame(Frame frame) {
	        Mat result = null;
	        switch (frameFormat) {
	            case RGBA:
	                result = listener.onCameraFrame(frame.rgba());
	                break;
	            case GRAY:
	                result = listener.onCameraFrame(frame.gray());
	                break;
	            default:
	            	Logger.e("Invalid frame format! Only RGBA and Gray Scale are supported!");
	        };
	        return result;
		}
		
		public void setFrameFormat(int frameFormat) {
			this.frameFormat = frameFormat;
		}
    }
}

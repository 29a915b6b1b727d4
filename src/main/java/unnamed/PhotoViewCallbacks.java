package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Pinch-zoom, pan, double-tap zoom and rotation for an ImageView, which is switched to a MATRIX
 * scale type. The shown matrix is the base matrix (the drawable rotated by the current rotation and
 * fitted to the view by the chosen scale type) followed by the user's zoom and pan. Taps and scale
 * steps are reported to the listeners set here.
 */
public class PhotoViewCallbacks implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    public interface PhotoViewTapCallback {
        /**
         * x and y are fractions (0..1) of the shown image, or of the view when the tap is outside
         * the image.
         */
        void onTap(View view, float x, float y);
    }

    public interface PhotoViewScaleCallback {
        void onScale(float scaleFactor, float focusX, float focusY);
    }

    private ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF displayRect = new RectF();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float rotation;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private PhotoViewTapCallback tapCallback;
    private PhotoViewScaleCallback scaleCallback;
    private Drawable lastDrawable;
    private int lastWidth;
    private int lastHeight;

    public PhotoViewCallbacks(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Pinching in may go below the minimum while the fingers are down; the touch-up
                // springs it back. Pinching out stops at the maximum.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                if (scaleCallback != null) {
                    scaleCallback.onScale(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // While zoomed the pan stays with the image unless it already touches the edge in
                // the direction of the drag; then the parent (the pager) may take the gesture.
                ViewParent parent = PhotoViewCallbacks.this.imageView.getParent();
                if (parent != null) {
                    RectF rect = getDisplayRect();
                    boolean atEdge = rect == null
                            || (distanceX < 0 && rect.left >= -1f)
                            || (distanceX > 0 && rect.right <= PhotoViewCallbacks.this.imageView.getWidth() + 1f);
                    parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f && !atEdge);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapCallback != null) {
                    ImageView view = PhotoViewCallbacks.this.imageView;
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        tapCallback.onTap(view, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    } else {
                        tapCallback.onTap(view, e.getX() / Math.max(1, view.getWidth()), e.getY() / Math.max(1, view.getHeight()));
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                if (scaleCallback != null) {
                    scaleCallback.onScale(target / scale, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewTapCallback callback) {
        tapCallback = callback;
    }

    public void setOnPhotoScaleListener(PhotoViewScaleCallback callback) {
        scaleCallback = callback;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            this.scaleType = scaleType;
            update();
        }
    }

    /**
     * Turns the image to the given angle in degrees, keeping the user's zoom and pan. The viewer
     * animates a rotation through this.
     */
    public void setScale(float degrees) {
        rotation = degrees % 360;
        updateBaseMatrix();
        applyMatrix();
    }

    /**
     * Sets the resting rotation in degrees (the EXIF orientation of the shown item); update()
     * then shows the whole image at that angle.
     */
    public void setZoomTarget(float degrees) {
        rotation = degrees % 360;
    }

    /**
     * The user's zoom factor: 1 when the image just fits the view.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Drops the user's zoom and pan and fits the current drawable again.
     */
    public void update() {
        if (imageView == null) {
            return;
        }
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    public void cleanup() {
        if (imageView == null) {
            return;
        }
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        imageView.setOnTouchListener(null);
        tapCallback = null;
        scaleCallback = null;
        imageView = null;
    }

    /**
     * A new drawable (set by the image loader at any time) or a new view size refits the image.
     */
    @Override
    public boolean onPreDraw() {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != lastDrawable || imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight) {
                lastDrawable = drawable;
                lastWidth = imageView.getWidth();
                lastHeight = imageView.getHeight();
                update();
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A pinch that ended below the fitted size springs back to it.
            float scale = getScale();
            if (scale < MIN_SCALE) {
                RectF rect = getDisplayRect();
                if (rect != null) {
                    suppMatrix.postScale(MIN_SCALE / scale, MIN_SCALE / scale, rect.centerX(), rect.centerY());
                    applyMatrix();
                }
            }
        }
        return handled;
    }

    private RectF getDisplayRect() {
        Drawable d = imageView == null ? null : imageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = imageView == null ? null : imageView.getDrawable();
        if (d == null) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Rotated about its centre, then measured by its rotated bounds.
        baseMatrix.postTranslate(-dw / 2f, -dh / 2f);
        baseMatrix.postRotate(rotation);
        RectF bounds = new RectF(0, 0, dw, dh);
        Matrix rotate = new Matrix();
        rotate.postTranslate(-dw / 2f, -dh / 2f);
        rotate.postRotate(rotation);
        rotate.mapRect(bounds);
        float widthRatio = viewWidth / bounds.width();
        float heightRatio = viewHeight / bounds.height();
        float scale;
        switch (scaleType) {
            case CENTER:
                scale = 1f;
                break;
            case CENTER_CROP:
                scale = Math.max(widthRatio, heightRatio);
                break;
            case CENTER_INSIDE:
                scale = Math.min(1f, Math.min(widthRatio, heightRatio));
                break;
            default:
                scale = Math.min(widthRatio, heightRatio);
                break;
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(imageView.getPaddingLeft() + viewWidth / 2f, imageView.getPaddingTop() + viewHeight / 2f);
    }

    /**
     * Keeps the image on screen: centred along an axis where it is smaller than the view, and with
     * no gap at the edges where it is larger.
     */
    private void applyMatrix() {
        if (imageView == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = imageView.getWidth();
            float height = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}

/*
 * Draws a square status icon, 24dp when sizeMode is 0 and 48dp otherwise, in one of five looks
 * picked through setState(Status). Each look is a state object built once in the constructor.
 * Switching releases the old one, which stops any animation, then configures the new one for the
 * size and redraws. The upload and download looks share AnimatedStatusState, where a baseline
 * picture bobs while an arrow icon slides inside a filled circle, driven by a looping animator.
 */
package unnamed;
import android.support.v4.content.ContextCompat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

public class StatusIndicatorView extends View {
    /**
     * Built once and reused; configure runs again each time one of them becomes current.
     */
    private final StatusState errorState, offState, uploadingState, downloadingState;
    private final StatusState normalState;
    private StatusState currentState;
    private int sizePx;
    private int sizeMode;

    public StatusIndicatorView(Context context, int sizeMode) {
        super(context);
        normalState = new NormalState(this);
        errorState = new ErrorState(this);
        offState = new OffState(this);
        uploadingState = new UploadingState(this);
        downloadingState = new DownloadingState(this);

        configure(sizeMode);
    }

    /**
     * Also installs the normal state. currentState is still null on this first call, so nothing is
     * released.
     */
    private void configure(int sizeMode) {
        if (sizeMode == 0) {
            this.sizeMode = 0;
            sizePx = SystemUtils.dpToPx(getContext(), 24);
        }
        else {
        	this.sizeMode = 1;
            sizePx = SystemUtils.dpToPx(getContext(), 48);
        }

        setState(normalState);
    }

    public void setState(Status state) {
        switch (state) {
            case UPLOADING:
                setState(uploadingState);
                break;
            case DOWNLOADING:
                setState(downloadingState);
                break;
            case ERROR:
                setState(errorState);
                break;
            case OFF:
                setState(offState);
                break;
            default:
                setState(normalState);
                break;
        }
    }

    /**
     * Reselecting the current state does nothing, so a running animation is not restarted. The old
     * animator stops before the new one starts.
     */
    private void setState(StatusState status) {
        if (currentState != status) {

            if (currentState != null) {
                currentState.release();
            }
            currentState = status;
            currentState.configure(sizeMode);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the current animator so it no longer invalidates a detached view.
        if (currentState != null) {
            currentState.release();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and is always sizePx square.
        setMeasuredDimension(sizePx, sizePx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        currentState.draw(canvas);
    }

    public enum Status {
        NORMAL, UPLOADING, DOWNLOADING, ERROR, OFF
    }

    abstract class StatusState {
        protected Drawable drawable;

        public abstract void configure(int mode);

        public void release() {
            // Do nothing
        }

        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    class AnimatedStatusState extends StatusState {
        protected final Paint paint = new Paint();
        protected Drawable iconDrawable;
        protected Rect bottomRect;
        protected Rect topRect;
        protected Rect iconBounds;
        protected Path clipPath;
        protected float iconLeft;
        protected float iconTop;
        protected float centerY;
        protected float centerX;
        
        protected ValueAnimator animator;
        
        @Override
        public void configure(int mode) {
        	
        	int multiplier = 1;
        	
            if (mode == 0) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.drawable_icon_baseline_small);
            }
            else {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.drawable_icon_baseline_large);
                multiplier = 2;
            }
            
            iconDrawable = createIcon(mode);            
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(0xff3f99d6);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            // Kept unchanged for updateFrame, which rebuilds both slide rects from it on every
            // tick.
            iconBounds = iconDrawable.copyBounds();
            topRect = iconDrawable.copyBounds();
            bottomRect = iconDrawable.copyBounds();
            bottomRect.offset(0, bottomRect.height());
            final Rect bounds = drawable.getBounds();
            // Places the circle at three quarters of the baseline's width and height, nudged left
            // 1dp and up 3dp, doubled when large. With 1dp at 2px and 48px bounds, centerX = 48 -
            // 12 - 2 = 34.
            centerX = bounds.right - bounds.width() / 4f - DisplayUtils.dpToPx(1) * multiplier;
            centerY = bounds.bottom - bounds.height() / 4f - DisplayUtils.dpToPx(3) * multiplier;
            iconLeft = centerX - iconDrawable.getIntrinsicWidth() / 2f;
            iconTop = centerY - iconDrawable.getIntrinsicHeight() / 2f;
            clipPath = new Path();
            clipPath.addCircle(centerX, centerY, bounds.width() / 4f, Path.Direction.CW);
            
        }

        /**
         * Returns null here, yet configure calls setBounds on the result, so subclasses must
         * override it.
         */
        protected Drawable createIcon(int sizeMode) {
			return null;
		}

		/**
		 * Removing listeners before cancelling keeps updateFrame from running after release.
		 * Nulling the field lets a later configure create a fresh animator.
		 */
		@Override
		public void release() {
            if (animator != null) {
                animator.removeAllUpdateListeners();
                animator.cancel();
                animator = null;
            }
        }
        
		/**
		 * drawIcon's translation is not undone before drawSlides, so the clip and the slides bob
		 * with the baseline. Both restores return the canvas to its entry state.
		 */
		@Override
		public void draw(Canvas canvas) {
			
			final int cbase = canvas.save();
            drawIcon(canvas);          
            final int ccbase = canvas.save();
            drawSlides(canvas);
            canvas.restoreToCount(ccbase);
            canvas.restoreToCount(cbase);
			
		}
		
		/**
		 * Needs animator to be set. The offset rises to 1.5dp at progress 0.5 and falls back: with
		 * 3dp at 9px, progress 0.2 gives 1.8px, and 0.8 gives 7.2px, folded to 4.5 - 2.7 = 1.8px.
		 */
		public void drawIcon(Canvas canvas) {
			if (drawable != null) {
				final float clipDistance = .5f * DisplayUtils.dpToPx(3);
				final float animationProgress = (Float) animator.getAnimatedValue();
				float diff = (Float) animator.getAnimatedValue() * DisplayUtils.dpToPx(3);
				
				if(animationProgress > .5f){
					diff = clipDistance - (diff - clipDistance);
				}
	
				canvas.translate(0f, -(diff));
				drawable.draw(canvas);
                canvas.drawPath(clipPath, paint);
			}
		}
		
		/**
		 * Clips to the circle so the parts of both icon copies that slide out of it are hidden.
		 * Translating to iconLeft, iconTop makes the origin-based rects center the icon on the
		 * circle.
		 */
		public void drawSlides(Canvas canvas) {
			if (iconDrawable != null) {
				try {
					canvas.clipPath(clipPath, Region.Op.INTERSECT);
				}
				catch (UnsupportedOperationException ignore) {
					// clipping is not supported on this canvas; draw unclipped
				}
				canvas.translate(iconLeft, iconTop);
				iconDrawable.setBounds(topRect);
				iconDrawable.draw(canvas);
				iconDrawable.setBounds(bottomRect);
				iconDrawable.draw(canvas);
			}
		}
    }
}

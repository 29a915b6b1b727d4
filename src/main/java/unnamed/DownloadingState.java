/*
 * Animated status look for downloads. A download icon slides downward through the circle in a
 * two-second loop while a second copy follows from above, so the motion looks continuous.
 */
package unnamed;
import android.support.v4.content.ContextCompat;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

class DownloadingState extends StatusIndicatorView.AnimatedStatusState {
    final StatusIndicatorView indicator;
    
    DownloadingState(StatusIndicatorView indicator) {
        // The qualified super call binds the inherited inner class to the given view.
        indicator.super();
        this.indicator = indicator;
	}
	
	@Override
	public void configure(int mode) {
		super.configure(mode);
		
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(2000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(DownloadingUpdateListener.create(this));
        animator.start();
        
	}
	
	/**
	 * Rebuilds both rects from iconBounds on each tick. With a 24px icon at progress 0.5 both move
	 * down 12px: the top one to 12..36 and the copy above to -12..12.
	 */
	void updateFrame(ValueAnimator animation){
		topRect = new Rect(iconBounds);
		bottomRect = new Rect(iconBounds);
		bottomRect.offset(0, -bottomRect.height());

		int newTop = (int) ((Float) animation.getAnimatedValue() * topRect.height());
		topRect.offset(0, newTop);
		bottomRect.offset(0, newTop);
		indicator.invalidate();
    	
		
	}
	

	@Override
	public Drawable createIcon(int sizeMode) {
		return (sizeMode == 0)?ContextCompat.getDrawable(indicator.getContext(), R.drawable.ic_downlaod_small):ContextCompat.getDrawable(indicator.getContext(), R.drawable.ic_downlaod_large);
		
	}

}

/*
 * Animated status look for uploads. An upload icon slides upward through the circle every two
 * seconds while a copy from below takes its place, looping without end.
 */
package unnamed;
import android.support.v4.content.ContextCompat;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

class UploadingState extends StatusIndicatorView.AnimatedStatusState {
    final StatusIndicatorView indicator;
    
    UploadingState(StatusIndicatorView indicator) {
        // Binds the inherited inner class to the given view.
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
        animator.addUpdateListener(UploadingUpdateListener.create(this));
        animator.start();
		
	}

	void updateFrame(ValueAnimator animation){
		
		topRect = new Rect(iconBounds);
		bottomRect = new Rect(iconBounds);
		bottomRect.offset(0, bottomRect.height());

		// A negative offset moves both rects up. For a 24px icon at progress 0.25 the offset is
		// -6, so the top rect goes to -6..18 and the copy below moves from 24..48 to 18..42.
		int newTop = -(int) ((Float) animation.getAnimatedValue() * topRect.height());
		topRect.offset(0, newTop);
		bottomRect.offset(0, newTop);
		indicator.invalidate();
    	
	}
	
	@Override
	public Drawable createIcon(int sizeMode) {
		return (sizeMode == 0)?ContextCompat.getDrawable(indicator.getContext(), R.drawable.ic_upload_small):ContextCompat.getDrawable(indicator.getContext(), R.drawable.ic_upload_large);
	}

}

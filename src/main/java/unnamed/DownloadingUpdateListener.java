/*
 * Forwards every tick of a DownloadingState's animator to that state's updateFrame, which moves
 * the slides and redraws the view.
 */
package unnamed;

import android.animation.ValueAnimator;

final class DownloadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DownloadingState owner;

    private DownloadingUpdateListener(DownloadingState owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(DownloadingState owner) {
        return new DownloadingUpdateListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    	owner.updateFrame(animation);
    }
}

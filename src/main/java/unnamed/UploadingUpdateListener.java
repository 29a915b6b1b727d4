/*
 * Relays each tick of an UploadingState's animator to its updateFrame, which shifts the slides and
 * invalidates the view.
 */
package unnamed;

import android.animation.ValueAnimator;

final class UploadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final UploadingState owner;

    private UploadingUpdateListener(UploadingState owner) {
        this.owner = owner;
    }

    public static ValueAnimator.AnimatorUpdateListener create(UploadingState owner) {
        return new UploadingUpdateListener(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    	owner.updateFrame(animation);
    }
}

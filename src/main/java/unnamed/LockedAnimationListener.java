/*
 * Registered by LockedState on the countdown animation of its progress bar. When the countdown
 * ends, it re-enables input and returns the fingerprint container to PIN entry.
 */
package unnamed;

import android.view.animation.Animation;

class LockedAnimationListener implements Animation.AnimationListener {
    final LockedState state;

    LockedAnimationListener(LockedState state) {
        this.state = state;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the lock timer ends, bring back PIN entry
        state.container.inputContainer.setEnabled(true);
        state.container.setState(state.container.entryState);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

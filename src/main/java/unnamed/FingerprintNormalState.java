/*
 * Fingerprint prompt state. On entry it shows the first switcher child and reverses the error
 * transition unless it was reached from itself or from PIN entry. It hides the PIN input, shows
 * the fingerprint icon and the keyboard toggle, resets the PIN view and shows the prompt message.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

class FingerprintNormalState extends BaseLockScreenContainer.State {
    // Owning container; State is an inner class of it
    final FingerprintLockContainer container;

    FingerprintNormalState(FingerprintLockContainer container) {
        container.super();
        this.container = container;
    }

    @Override
    public String getName() {
        return "FINGERPRINT_NORMAL_STATE";
    }

    @Override
    public void onEnter() {
        if (container.mContainerSwitcher.getDisplayedChild() != 0) {
            container.mContainerSwitcher.setDisplayedChild(0);
        }

        // Reverse the error transition when coming back from an error or locked state
        if (container.currentState != this && container.currentState != container.entryState) {
            container.transitionDrawable.reverseTransition(250);
        }

        container.inputContainer.getView().setVisibility(View.GONE);
        container.mFingerprintIcon.setVisibility(View.VISIBLE);
        container.mKeyboardButton.setVisibility(View.VISIBLE);
        container.mKeyboardButton.setImageResource(2130837737);
        container.mPinView.reset(true);

        container.showMessageResource(2131297142);

        // Starts listening for a fingerprint. The container's listening flag keeps repeated
        // entries from starting a second request.
        container.setupViews();
    }
}

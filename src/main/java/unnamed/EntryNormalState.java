package unnamed;

import android.graphics.Point;
import android.view.View;

import com.galtetor.app.App;
import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

class EntryNormalState extends BaseLockScreenContainer.State {
    // Owning container; State is an inner class of it
    final FingerprintLockContainer container;

    EntryNormalState(FingerprintLockContainer container) {
        container.super();
        this.container = container;
    }

    @Override
    public String getName() {
        return "ENTRY_NORMAL_STATE";
    }

    @Override
    public void onEnter() {
        container.stopFingerprint();

        if (container.mContainerSwitcher.getDisplayedChild() != 0) {
            container.mContainerSwitcher.setDisplayedChild(0);
        }

        // Reverse the error transition when coming back from an error or locked state
        if (container.currentState != this && container.currentState != container.fingerprintState) {
            container.transitionDrawable.reverseTransition(250);
        }

        if (container.fingerprintAvailable) {
            container.mKeyboardButton.setImageResource(2130837753);
            container.mKeyboardButton.setVisibility(View.VISIBLE);
        } else {
            container.mKeyboardButton.setVisibility(View.GONE);
        }

        if (container.failedAttempts > 0) {
            container.mForgotPasswordButton.setVisibility(View.VISIBLE);
        } else {
            container.mForgotPasswordButton.setVisibility(View.GONE);
        }

        container.inputContainer.getView().setVisibility(View.VISIBLE);
        container.mFingerprintIcon.setVisibility(View.GONE);

        container.mPinView.reset(true);

        if (container.pendingMessage != null) {
            container.showInstructions(container.pendingMessage);
            container.pendingMessage = null;
        }
    }

    @Override
    public void onInput(final String pin) {
        checkPin(pin);
    }

    @Override
    public void onCompleted(final String pin) {
        checkPin(pin);
    }

    protected void checkPin(final String pin) {
        if (pin == null) {
            return;
        }

        BaseLockScreenContainer.Factory.Kind result = container.validator.create(container.context, container.lockType, pin);
        if (result.equals(BaseLockScreenContainer.Factory.Kind.IGNORED)) {
            // Input was not checked, so the attempt count stays as it is
            return;
        } else if (result.equals(BaseLockScreenContainer.Factory.Kind.VALID)) {
            // Notify listeners of success and capture X and Y point to reveal the content underneath
            App.getAnalytics().track(AnalyticsEvents.pinOpen, "type", container.lockType.name());
            container.failedAttempts = 0;
            container.inputContainer.setEnabled(false);
            Point revealPoint = container.inputContainer.getAnchorPoint();
            container.showAtRevealPoint(revealPoint.x, revealPoint.y, pin);
        } else {
            // Handle custom behavior for when a PIN entry fails
            App.getAnalytics().track(AnalyticsEvents.pinError, "type", container.lockType.name());
            container.failedAttempts++;
            showNextErrorState();
            AppExecutors.executeDelayed(PinErrorRunnable.create(this, pin), 100L);
        }

        container.settings.setPinEntryTries(container.failedAttempts);
    }

    void retryPin(final String pin) {
        container.reportInput(pin);
    }

    /**
     * Moves to the locked state once the failed attempts reach the limit,
     * otherwise to the entry error state.
     */
    private void showNextErrorState() {
        BaseLockScreenContainer.State nextState = container.failedAttempts >= FingerprintLockContainer.MAX_RETRY ? container.lockedState : container.entryErrorState;
        container.setState(nextState);
    }
}

/*
 * Shows a fingerprint failure message, shakes the icon and returns to the fingerprint state after
 * 3000 ms. errorMessage must be set on the container before entering, as handleFingerprintResult
 * does.
 */
package unnamed;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

import java.util.concurrent.Future;

class FingerprintErrorState extends BaseLockScreenContainer.State {
    private Future<?> pendingTimeout;
    // Owning container; State is an inner class of it
    final FingerprintLockContainer container;

    FingerprintErrorState(FingerprintLockContainer container) {
        container.super();
        this.container = container;
    }

    @Override
    public String getName() {
        return "FINGERPRINT_ERROR_STATE";
    }

    @Override
    public void onEnter() {
        if (container.mContainerSwitcher.getDisplayedChild() != 0) {
            container.mContainerSwitcher.setDisplayedChild(0);
        }
        // The handle is kept so that onExit can cancel the return if another state is chosen
        // first.
        pendingTimeout = AppExecutors.executeDelayed(FingerprintErrorResetRunnable.create(this), 3000L);

        container.transitionDrawable.startTransition(250);
        container.showError(container.errorMessage);
        container.mFingerprintIcon.startAnimation(container.shakeAnimation);
    }

    void returnToNormal() {
        container.setState(container.fingerprintState);
    }

    @Override
    public void onExit() {
        // The null check covers leaving before onEnter has ever scheduled a task.
        if (pendingTimeout != null) {
            pendingTimeout.cancel(true);
        }
    }
}

/*
 * Shows a wrong-PIN error on the fingerprint container and returns to PIN entry after 3000 ms
 * through EntryErrorResetRunnable, unless new input starts first.
 */
package unnamed;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

import java.util.concurrent.Future;

class EntryErrorState extends BaseLockScreenContainer.State {
    private Future<?> timeoutTask;
    // Owning container; State is an inner class of it
    final FingerprintLockContainer container;

    EntryErrorState(FingerprintLockContainer container) {
        container.super();
        this.container = container;
    }

    @Override
    public String getName() {
        return "ENTRY_ERROR_STATE";
    }

    @Override
    public void onEnter() {
        if (container.mContainerSwitcher.getDisplayedChild() != 0) {
            container.mContainerSwitcher.setDisplayedChild(0);
        }
        container.inputContainer.reset();

        // The handle is kept so that onStarted can cancel the scheduled return.
        timeoutTask = AppExecutors.executeDelayed(EntryErrorResetRunnable.create(this), 3000L);

        container.transitionDrawable.startTransition(250);
        container.showError(container.getLocalizedString(2131297165));
    }

    void returnToEntry() {
        container.setState(container.entryState);
    }

    @Override
    public void onStarted() {
        // Starting new input ends the error early. Cancelling first stops the timed return from
        // switching to entry a second time.
        timeoutTask.cancel(true);
        container.setState(container.entryState);
    }
}

/*
 * Shows the validation or mismatch message from pendingError during PIN creation. It returns to
 * the create step after 5000 ms, on back press or when new input starts.
 */
package unnamed;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

import java.util.concurrent.Future;

class InvalidInputState extends BaseLockScreenContainer.State {
    private Future<?> timeoutTask;
    // Owning container; State is an inner class of it
    final CreatePinContainer container;

    InvalidInputState(CreatePinContainer container) {
        container.super();
        this.container = container;
    }

    @Override
    public String getName() {
        return "INPUT_INVALID_ERROR_STATE";
    }

    @Override
    public void onEnter() {
        timeoutTask = AppExecutors.executeDelayed(InvalidInputResetRunnable.create(this), 5000L);

        container.transitionDrawable.startTransition(250);
        container.showError(container.pendingError);
    }

    void resetAndReturn() {
        cancelTimeout();
        container.setState(container.createPinState);
    }

    @Override
    public void onBackPressed() {
        cancelTimeout();
        container.setState(container.createPinState);
    }

    @Override
    public void onStarted() {
        cancelTimeout();
        container.setState(container.createPinState);
    }

    /**
     * All three exits pass through here, so the transition started in onEnter is reversed once and
     * the pending return is cancelled before switching state.
     */
    private void cancelTimeout() {
        container.transitionDrawable.reverseTransition(250);
        timeoutTask.cancel(true);
    }
}

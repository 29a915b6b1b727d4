package unnamed;

import com.galtetor.app.lockscreen.view.BaseLockScreenContainer;

class ConfirmPinState extends BaseLockScreenContainer.State {
    // Owning container; State is an inner class of it
    final CreatePinContainer container;

    ConfirmPinState(CreatePinContainer container) {
        container.super();
        this.container = container;
    }

    @Override
    public String getName() {
        return "CONFIRM_PIN_STATE";
    }

    @Override
    public void onEnter() {
        container.mPinView.setIsCreating(false);
        container.showInstructions(container.getLocalizedString(2131296400));
    }

    @Override
    public void onBackPressed() {
        // Go back and re-enter a new PIN
        container.setState(container.createPinState);
    }

    @Override
    public void onCompleted(final String pin) {
        if (container.firstPin.contentEquals(pin)) {
            // If both inputs match, submit the PIN
            container.submitInput(pin);
        } else {
            // Otherwise, clear the input and show the mismatch error
            container.inputContainer.reset();
            container.pendingError = container.getLocalizedString(2131296785);
            container.setState(container.invalidInputState);

            // Report this input as well
            container.reportInput(pin);
        }
    }
}
